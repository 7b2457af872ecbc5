/*
 * Stand-in for Branch's link service, not the real service (its API address is fixed in the SDK and
 * can't be reached here): Branch's network layer, installed with Branch.setBranchRemoteInterface.
 * It opens sessions. A session opened from a link that Branch built on a device (the long link
 * https://bnc.lt/a/<key>?...&data=<base64 JSON>) gets that link's params as its data, as the service
 * hands the params of a clicked link; a session without such a link gets none. Every other request
 * fails as an unreachable server does, so a shared link stays Branch's long link.
 */
package com.evvofen.trueme.branch;

import android.net.Uri;
import android.util.Base64;

import io.branch.referral.BranchError;
import io.branch.referral.network.BranchRemoteInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class BranchLinkService extends BranchRemoteInterface {
    /** Where the SDK builds its long links when the service names no other link. */
    private static final String LINK_BASE = "https://bnc.lt/a/";

    @Override
    public BranchResponse doRestfulGet(String url) throws BranchRemoteException {
        throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
    }

    @Override
    public BranchResponse doRestfulPost(String url, JSONObject body) throws BranchRemoteException {
        boolean install = url.endsWith("v1/install");
        if (!install && !url.endsWith("v1/open")) throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
        try {
            String key = body.getString("branch_key");
            JSONObject params = linkParams(body.optString("external_intent_uri", null), key);
            params.put("+clicked_branch_link", params.length() > 0);
            params.put("+is_first_session", install);
            JSONObject reply = new JSONObject()
                    .put("session_id", UUID.randomUUID().toString())
                    .put("identity_id", known(body, "identity_id"))
                    .put("device_fingerprint_id", known(body, "device_fingerprint_id"))
                    .put("link", LINK_BASE + key)
                    .put("data", params.toString());
            return new BranchResponse(reply.toString(), 200);
        } catch (JSONException e) {
            return new BranchResponse(null, 400);
        }
    }

    /** The params of a long link that this app's key made, decoded from its "data"; none for any other. */
    private static JSONObject linkParams(String link, String key) throws JSONException {
        Uri uri = link == null ? null : Uri.parse(link);
        if (uri == null || !uri.isHierarchical() || !key.equals(uri.getLastPathSegment())
                || uri.getQueryParameter("data") == null) {
            return new JSONObject();
        }
        byte[] json = Base64.decode(uri.getQueryParameter("data"), Base64.NO_WRAP);
        return new JSONObject(new String(json, StandardCharsets.UTF_8));
    }

    /** The id the device already has, or a new one for a device the service hasn't seen. */
    private static String known(JSONObject body, String name) {
        String id = body.optString(name, "bnc_no_value");
        return id.equals("bnc_no_value") ? UUID.randomUUID().toString() : id;
    }
}
