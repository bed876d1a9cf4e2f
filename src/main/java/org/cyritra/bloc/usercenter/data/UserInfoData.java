/*
 * A serialisable bean holding three player strings set through setters. serialize writes them as
 * one JSON object under the keys uid, token and roleid.
 */
package org.cyritra.bloc.usercenter.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Serializable;

/** The assistant's player: uid, session token and role id. */
public class UserInfoData implements Serializable {
    private String uid;
    private String sChusToken;
    private String rid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setsChusToken(String sChusToken) {
        this.sChusToken = sChusToken;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /** The player as JSON text, the form it is saved in. */
    public String serialize() throws IOException {
        try {
            // org.json's put with a null value removes the key, so unset fields are left out of
            // the text instead of written as null.
            return new JSONObject().put("uid", uid).put("token", sChusToken).put("roleid", rid).toString();
        } catch (JSONException e) {
            // The JSONException is wrapped so callers deal with a single IOException type.
            throw new IOException(e);
        }
    }
}
