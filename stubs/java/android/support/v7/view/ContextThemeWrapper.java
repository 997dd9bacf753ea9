// Stand-in for the support library's ContextThemeWrapper (not served by the registries), which the served
// JiaoZi player 6.x unwraps while it looks for a support AppCompatActivity; no context of this app is one.
package android.support.v7.view;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
}
