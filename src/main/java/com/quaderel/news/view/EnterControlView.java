/*
 * Inflates the tool row and the expression panel, and listens to the panel for picks. Tools are
 * added to the row as ImageViews on demand; adding one whose id is already in the row returns the
 * existing view. The expression button toggles the panel, and every show or hide reports to the
 * listener through onSlide. Picks and deletes act on the EditText the listener returns, and are
 * dropped when there is no listener or no EditText.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaderel.news.R;
import com.quaderel.news.model.EmojiModel;
import com.quaderel.news.view.expression.ExpressionSelectView;

/**
 * The tool row under a comment / chat editor: expression, photo, camera and lineup tools, with
 * the expression panel below it. Picked expressions go into the listener's edit text.
 */
public class EnterControlView extends LinearLayout implements ExpressionSelectView.OnExpressionClickListener {
    private LinearLayout mToolTypeView;
    private ExpressionSelectView mExpressionSelectView;
    private View mExpressionView;
    private EnterToolsViewListener mListener;

    public EnterControlView(Context context) {
        this(context, null);
    }

    public EnterControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's children go straight into this vertical
        // LinearLayout, where the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_enter_control, this, true);
        mToolTypeView = findViewById(R.id.enter_tool_types);
        mExpressionSelectView = findViewById(R.id.expression_view);
        mExpressionSelectView.setOnExpressionClickListener(this);
    }

    public void setEnterToolsViewListener(EnterToolsViewListener listener) {
        mListener = listener;
    }

    /**
     * Loads the panel's expression packages; the panel starts empty until this is called.
     */
    public void initExpression() {
        mExpressionSelectView.initExpressionPackages(true);
    }

    public View getToolTypeView() {
        return mToolTypeView;
    }

    /** An expression button of the screen's own layout toggles the panel. */
    public void setExpressionToolType(View view) {
        mExpressionView = view;
        mExpressionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener that returns true takes over the tap, and the panel is not toggled.
                if (mListener != null && mListener.onInterceptExpressionClick(v)) {
                    return;
                }
                // Toggles on the panel's current state: a visible panel hides, and a GONE or
                // INVISIBLE one shows.
                showExpressionSelectView(mExpressionSelectView.getVisibility() != VISIBLE);
            }
        });
    }

    public View addExpressionToolType() {
        // The button, new or existing, is wired through setExpressionToolType, so it toggles the
        // panel like a button from the screen's own layout.
        View view = addTool(R.id.item_enter_tool_expression, R.drawable.icon_news_expression);
        setExpressionToolType(view);
        return view;
    }

    public View addPhotoToolType() {
        return addTool(R.id.item_enter_tool_photo, R.drawable.item_enter_tool_photo);
    }

    public View addCameraToolType() {
        return addTool(R.id.item_enter_tool_camera, R.drawable.item_enter_tool_camera);
    }

    public View addBattleToolType() {
        return addTool(R.id.item_enter_tool_battle, R.drawable.item_enter_tool_battle);
    }

    private View addTool(int id, int icon) {
        // Looking the id up in the row makes each add idempotent: calling addPhotoToolType twice
        // returns the same view.
        View old = mToolTypeView.findViewById(id);
        if (old != null) {
            return old;
        }
        ImageView tool = new ImageView(getContext());
        tool.setId(id);
        tool.setImageResource(icon);
        // Converts 8dp to pixels: at density 3 this gives 24px of padding on each side, with the
        // cast truncating any fraction.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tool.setPadding(pad, pad, pad, pad);
        mToolTypeView.addView(tool);
        return tool;
    }

    public void showExpressionSelectView(boolean show) {
        mExpressionSelectView.setVisibility(show ? VISIBLE : GONE);
        if (mListener != null) {
            // onSlide gets the inverse of show: true when the panel closes and false when it
            // opens.
            mListener.onSlide(!show);
        }
    }

    public void showExpressionImageView(boolean show) {
        if (mExpressionView != null) {
            mExpressionView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Only the panel is hidden; the tool row keeps its visibility.
     */
    public void hideExpressionSelect() {
        showExpressionSelectView(false);
    }

    /** With hideTools the tool row goes too. */
    public void hideExpressionSelect(boolean hideTools) {
        hideExpressionSelect();
        if (hideTools) {
            // Nothing in this class sets the row back to VISIBLE.
            mToolTypeView.setVisibility(GONE);
        }
    }

    @Override
    public void OnExpressionClick(EmojiModel emoji) {
        EditText editText = mListener == null ? null : mListener.getEnterEditTextView();
        if (editText != null && emoji != null) {
            // getSelectionStart is -1 when the field has no cursor, so max() falls back to
            // position 0. The emoji's alias text is what is inserted.
            editText.getText().insert(Math.max(editText.getSelectionStart(), 0), emoji.alias);
        }
    }

    @Override
    public void OnExpressionClickDelete() {
        EditText editText = mListener == null ? null : mListener.getEnterEditTextView();
        if (editText != null) {
            // Sends a backspace key-down, so the field deletes as it would for a key press: the
            // character before the cursor, or the selection.
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }

    /**
     * onSlide gets true when the panel closes. getEnterEditTextView may return null, in which case
     * picks and deletes are dropped.
     */
    public interface EnterToolsViewListener {
        void onSlide(boolean value);

        EditText getEnterEditTextView();

        boolean getExpressiongTotal();

        boolean onInterceptExpressionClick(View view);
    }
}
