// Stand-in for the support library's AppCompatActivity (not served by the registries), which the served
// JiaoZi player 6.x looks for before it falls back to the plain Activity: this AndroidX app has no such
// activity, so the player always takes its plain-Activity path.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}
