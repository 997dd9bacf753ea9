// Stand-in for AgentWeb (not served by the registries): the made AgentWeb before its first page.
package com.just.agentweb;

public class PreAgentWeb {
    private final AgentWeb mAgentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        mAgentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (url != null && !url.isEmpty()) mAgentWeb.getWebCreator().getWebView().loadUrl(url);
        return mAgentWeb;
    }
}
