/*
 * Offers one fixed grid of twelve emoji with no category tabs or recents, unlike the library's
 * emoji popup, which is split into categories.
 */
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * Small stand-in for EmojIconActions of the SuperNova emoji library (not served here): the emoji
 * button toggles a popup, at the bottom of the root view, with a grid of a dozen emoji; tapping one
 * inserts it at the edit text's cursor (replacing any selection). The button shows the smiley icon
 * while the popup is closed and the keyboard icon while it is open.
 */
public class EmojIconActions {

    // 😀 😂 😍 😘 😉 😎 😢 😡 👍 👏 ❤ 🔥
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE09", "\uD83D\uDE0E",
            "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4F", "\u2764", "\uD83D\uDD25"
    };
    private static final int COLUMNS = 6;

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private PopupWindow popup;
    private int keyboardIcon, smileyIcon;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                } else {
                    showPopup();
                }
            }
        });
    }

    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
        updateIcon();
    }

    private void showPopup() {
        if (popup == null) {
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(COLUMNS);
            grid.setBackgroundColor(0xFFFFFFFF);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            for (final String emoji : EMOJI) {
                TextView item = new TextView(context);
                item.setText(emoji);
                item.setTextSize(28);
                item.setPadding(padding, padding, padding, padding);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insert(emoji);
                    }
                });
                grid.addView(item);
            }
            popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    updateIcon();
                }
            });
        }
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        updateIcon();
    }

    private void insert(String emoji) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    private void updateIcon() {
        int icon = popup != null && popup.isShowing() ? keyboardIcon : smileyIcon;
        if (icon != 0) {
            emojiButton.setImageResource(icon);
        }
    }
}
