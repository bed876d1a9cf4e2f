/*
 * Builds a window configuration from one JSON object. parse reads the name, window id, url, status
 * and orientation, then turns each entry of the "bts" array into a ToolbarButton. Each button's
 * position and action come from integer codes that the nested enums map. An unknown or absent code
 * maps to null, so a button may end up with no position or no action. Only "url" is required:
 * without it parse throws JSONException, while the other keys fall back to defaults.
 */
package com.ralsatec.browser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Window settings read from one JSON object.
 */
public class BrowserConfig {
    public String name;
    public String windowId;
    public String url;
    public int status;
    public int orientation;
    public List<ToolbarButton> buttons;

    /**
     * Starts with an empty list so parse can add to it directly, and a config without "bts" still
     * reports no buttons rather than null.
     */
    public BrowserConfig() {
        this.buttons = new ArrayList<ToolbarButton>();
    }

    /**
     * optString yields an empty string for an absent name or wId, and optInt yields 0 for an
     * absent uStat; getString on "url" throws instead.
     */
    public static BrowserConfig parse(JSONObject json) throws JSONException {
        BrowserConfig config = new BrowserConfig();
        config.name = json.optString("name");
        config.windowId = json.optString("wId");
        config.url = json.getString("url");
        config.status = json.optInt("uStat");
        try {
            // The fallback 0 also covers a value that is present but not numeric.
            config.orientation = json.optInt("orientation",0);
        } catch (Throwable e) {
            config.orientation = 0;
        }

        final JSONArray buttonArray = json.optJSONArray("bts");
        if (buttonArray != null) {
            for (int j = 0; j < buttonArray.length(); j ++) {

                // An entry that is not a JSON object throws here and aborts the whole parse,
                // including the buttons already read.
                final JSONObject buttonJson = buttonArray.getJSONObject(j);

                final ToolbarButton button = new ToolbarButton();
                // A missing "pos" defaults to -1, which fromCode turns into null; the same holds
                // for "type" on the next line.
                button.setPosition(ButtonPosition.fromCode(buttonJson.optInt("pos", -1)));
                button.setAction(ToolbarAction.fromCode(buttonJson.optInt("type", -1)));
                button.setIcon(buttonJson.optString("icon"));

                config.buttons.add(button);
            }
        }

        return config;
    }

    public String getName() {
        return name;
    }

    public List<ToolbarButton> getButtons() {
        return buttons;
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
        return windowId;
    }

    public void setButtons(List<ToolbarButton> buttons) {
        this.buttons = buttons;
    }

    public void setWindowId(String windowId) {
        this.windowId = windowId;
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

    /**
     * The declaration order differs from the codes, so fromCode switches on the code rather than
     * the ordinal; ordinal() is not the wire value.
     */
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
         * Maps a wire code to its constant, for example 4 gives Share and 1 gives GoForward; any
         * code outside 0 to 4 returns null.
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
         * For example 3 gives RightBottom and 4 gives LeftBottom; any other code, including the -1
         * default from parse, returns null.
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

        public ToolbarAction getAction() {
            return action;
        }

        public ButtonPosition getPosition() {
            return position;
        }

        public String getIcon() {
            return icon;
        }

        public void setAction(ToolbarAction action) {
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
