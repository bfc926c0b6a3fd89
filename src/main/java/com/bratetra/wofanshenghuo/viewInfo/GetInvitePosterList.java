/*
 * Holds several invite code and URL strings together with a list of InvitePoster entries.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import java.util.List;

public class GetInvitePosterList {

    public String wxacodeUrl;
    public String inviteCode;
    public String inviteUrl;
    public String codeUrl;
    public List<InvitePoster> list;
}
