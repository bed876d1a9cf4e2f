package com.ralsatec.browser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Window settings read from one JSON object. The field named buttons holds the "wId" value and is
 * what getWindowId returns; the toolbar list is in buttons2.
 */
public class BrowserConfig {
    public String name;
    public String buttons;
    public String url;
    public int status;
    public int orientation;
    public List<ToolbarButton> buttons2;

    public BrowserConfig() {
        this.buttons2 = new ArrayList<ToolbarButton>();
    }

    /**
     * Only "url" is required: getString throws JSONException when it is absent. Other keys fall
     * back to "" or 0, and a missing "bts" array leaves the button list empty.
     */
    public static BrowserConfig parse(JSONObject jr) throws JSONException {
        BrowserConfig wc = new BrowserConfig();
        wc.name = jr.optString("name");
        wc.buttons = jr.optString("wId");
        wc.url = jr.getString("url");
        wc.status = jr.optInt("uStat");
        try {
            wc.orientation = jr.optInt("orientation",0);
        } catch (Throwable e) {
            wc.orientation = 0;
        }

        final JSONArray jbs = jr.optJSONArray("bts");
        if (jbs != null) {
            for (int j = 0; j < jbs.length(); j ++) {

                // An element that is not an object throws and aborts the whole parse, so no
                // partial config is returned.
                final JSONObject jb = jbs.getJSONObject(j);

                final ToolbarButton button = new ToolbarButton();
                // A missing or unknown code (the -1 fallback included) maps to null, so a button
                // may have a null position or action.
                button.setPosition(ButtonPosition.fromCode(jb.optInt("pos", -1)));
                button.setType(ToolbarAction.fromCode(jb.optInt("type", -1)));
                button.setIcon(jb.optString("icon"));

                wc.buttons2.add(button);
            }
        }

        return wc;
    }

    public String getName() {
        return name;
    }

    public List<ToolbarButton> getButtons() {
        return buttons2;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getWindowId() {
        return buttons;
    }

    public void setButtons(List<ToolbarButton> buttons) {
        this.buttons2 = buttons;
    }

    public void setWindowId(String buttons) {
        this.buttons = buttons;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public enum ToolbarAction {

        GoBack(2),
        Close(0),
        Share(4),
        Refresh(3),
        GoForward(1);

        public int code;

        ToolbarAction(int code) {
            this.code = code;
        }

        /**
         * Codes 0 to 4 only; anything else returns null. Declaration order differs from the codes,
         * so ordinal() cannot stand in for code.
         */
        public static ToolbarAction fromCode(int code) {
            switch (code) {
                case 0:
                    return Close;
                case 1:
                    return GoForward;
                case 2:
                    return GoBack;
                case 3:
                    return Refresh;
                case 4:
                    return Share;
                default:
                    break;
            }
            return null;
        }
    }

    public enum ButtonPosition {

        LeftTop(1),
        LeftBottom(4),
        RightTop(2),
        RightBottom(3);

        public int code;

        ButtonPosition(int code) {
            this.code = code;
        }

        /**
         * Codes 1 to 4 only; anything else returns null. Declaration order differs from the codes.
         */
        public static ButtonPosition fromCode(int code) {
            switch (code) {
                case 1:
                    return LeftTop;
                case 2:
                    return RightTop;
                case 3:
                    return RightBottom;
                case 4:
                    return LeftBottom;
                default:
                    break;
            }
            return null;
        }
    }

    public static class ToolbarButton {
        public ToolbarAction action;
        public String icon;
        public ButtonPosition position;

        /**
         * These helpers set the field and return the same value so they can be used inside an
         * expression.
         */
        public static ButtonPosition assignPosition(BrowserConfig.ToolbarButton t, BrowserConfig.ButtonPosition position) {
            t.position = position;
            return position;
        }

        public static BrowserConfig.ToolbarAction assignAction(BrowserConfig.ToolbarButton t, BrowserConfig.ToolbarAction type) {
            t.action = type;
            return type;
        }

        public static String assignIcon(BrowserConfig.ToolbarButton t, String icon) {
            t.icon = icon;
            return icon;
        }

        public ToolbarAction getAction() {
            return action;
        }

        public ButtonPosition getPosition() {
            return position;
        }

        public String getIcon() {
            return icon;
        }

        public void setType(ToolbarAction action) {
            this.action = action;
        }

        public void setPosition(ButtonPosition position) {
            this.position = position;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
