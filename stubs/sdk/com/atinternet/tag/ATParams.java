// Stand-in for the AT Internet ATTag SDK (com.atinternet.tag), not the vendor's code: written
// from this app's calls (XitiHelper) because no registry serves the SDK.
package com.atinternet.tag;

/**
 * The parameters of one page hit. This stand-in sends nothing: no caller of XitiHelper exists
 * in the app.
 */
public class ATParams {

    private String mLevel2;
    private String mPage;

    public void setLevel2(String level2) {
        mLevel2 = level2;
    }

    public void setPage(String page) {
        mPage = page;
    }

    /**
     * Would send the hit; the stand-in sends nothing.
     */
    public void xt_sendTag() {
    }
}
