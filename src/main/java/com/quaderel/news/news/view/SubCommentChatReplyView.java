/*
 * Shows one reply inside a second-level comment thread as a row that switches between two forms.
 * The collapsed form has two lines of text beside small thumbnails. The expanded form has the full
 * text beneath up to three large pictures. setupView must run first: it inflates one of four
 * layouts by attachment count, finds the child views, saves a snapshot of the layout's
 * constraints, and then either fills the collapsed form or calls expand without animation. Taps on
 * the row or on the text span call collapse or expand, which rewrite sizes and constraints and
 * animate the change on the parent. The state is stored in the entity's openStatus, so binding the
 * entity again restores it.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.PersonalInfo;
import com.alnodor.news.core.scheme.ShowPicSchemer;

/**
 * 二级回复里面的回复View
 */
public class SubCommentChatReplyView extends ConstraintLayout {
    /**
     * Child views are looked up again in the newly inflated row on every setupView; any picture
     * view can be null when the chosen layout lacks it.
     */
    private UnifyImageView teamIconView;
    private TextView userNameView;
    private TextView contentView;
    private UnifyImageView pic1View;
    private UnifyImageView pic2View;
    private UnifyImageView pic3View;
    /**
     * Captured from the current parent in setupView and used as the scene root of the delayed
     * transitions; a parent of any other type makes the cast throw.
     */
    private ConstraintLayout mParent;
    /**
     * Mirrors the entity's openStatus (1 means expanded) and decides whether a tap collapses or
     * expands the row.
     */
    private boolean mExpand;
    /**
     * Width budget in pixels supplied by the caller; every text and picture width in the row is
     * derived from it.
     */
    private int maxWidth;
    private CommentEntity mCommentEntity;
    /**
     * Row inflated by setupView and added as this view's only child; its root carries the click
     * listener and the entity as tag.
     */
    private ConstraintLayout view;
    /**
     * Snapshot of the row's constraints, taken right after inflation and before expand changes
     * them; collapse applies it to bring back the collapsed arrangement.
     */
    private ConstraintSet mConstraintSet;
    /**
     * When true, the text gets an exact width equal to its computed maximum; otherwise it wraps
     * its content up to that maximum.
     */
    private boolean mIsFixWidth = false;

    /**
     * No layout is built in the constructors; the view stays empty until setupView is called.
     */
    public SubCommentChatReplyView(Context context) {
        super(context);
    }

    public SubCommentChatReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubCommentChatReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One listener is shared by the row root, the name, the team icon and the pictures, and it
     * branches on the clicked view's id.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {//这里的点击有可能是给CommentEntity的，也有可能是给图片的
        @Override
        public void onClick(View v) {
            // Name or team icon: opens the author's profile, built from the entity's user fields;
            // a null intent is skipped.
            if (v.getId() == R.id.user_name || v.getId() == R.id.team_icon) {
                Intent intent = new PersonalInfo.Builder()
                        .setAvatar(mCommentEntity.getUser().getAvatar())
                        .setUsername(mCommentEntity.getUser().getUsername())
                        .setIntroduction(mCommentEntity.getUser().getIntroduction())
                        .setId(mCommentEntity.getUser().getId())
                        .build()
                        .toIntent(getContext());
                if (intent != null) {
                    getContext().startActivity(intent);
                }
            } else if (v.getId() == R.id.pic1 || v.getId() == R.id.pic2 || v.getId() == R.id.pic3) {
                if (!mExpand) {//未展开时交给根布局处理
                    // performClick on the root runs this listener again with the root view, so a
                    // thumbnail tap toggles the row in the same way a row tap does when the root
                    // carries replay_root_id.
                    view.performClick();
                    return ;
                }
                // Maps the picture slot to its position in the attachment list so the viewer opens
                // at the tapped image: pic1 is 0, pic2 is 1, pic3 is 2.
                int index = 0;
                if (v.getId() == R.id.pic2) {
                    index = 1;
                } else if (v.getId() == R.id.pic3) {
                    index = 2;
                }
                Intent intent = new ShowPicSchemer.Builder()
                        .setIndex(index)
                        .setUrls(mCommentEntity.getAttachmentUrls())
                        .build()
                        .toIntent(getContext());
                if (intent != null) {
                    getContext().startActivity(intent);
                }
            } else if (v.getId() == R.id.replay_root_id) {
                // A row tap flips the state; expand animates here, unlike the silent expand done
                // while binding.
                if (mExpand) {
                    collapse(mCommentEntity);
                } else {
                    expand(mCommentEntity,true);
                }
            }
        }
    };

    /**
     * A long press on a picture is forwarded to the row root so it behaves like a long press on
     * the row; returning true consumes the event.
     */
    private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            view.performLongClick();
            return true;
        }
    };

    /**
     * Binds the entity and replaces any row inflated earlier, so the same instance can be bound
     * again. A null entity hides the view and leaves the fields from the previous bind unchanged.
     * maxWidth bounds the text and the pictures; fixWidth chooses an exact text width over wrap
     * content.
     */
    public void setupView(CommentEntity commentEntity, int maxWidth,boolean fixWidth) {
        removeAllViews();
        if (commentEntity == null) {
            setVisibility(GONE);
            return ;
        }
        mIsFixWidth = fixWidth;
        mCommentEntity = commentEntity;
        mExpand = commentEntity.openStatus == 1;
        this.maxWidth = maxWidth;
        // Read before addView; it is the parent this view has at bind time.
        mParent = ((ConstraintLayout) getParent());
        // The layout is chosen by attachment count: 1, 2, or 3 and more, where only the first
        // three are shown. No attachments uses the text-only receiver layout.
        if (commentEntity.attachments != null && !commentEntity.attachments.isEmpty()) {
            if (commentEntity.attachments.size() == 1) {
                view = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_sub_comment_chat_reply_pic1,this,false);
            } else if (commentEntity.attachments.size() == 2) {
                view = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_sub_comment_chat_reply_pic2,this,false);
            } else {
                view = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_sub_comment_chat_reply_pic3,this,false);
            }
        } else {
            view = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_sub_comment_chat_reply_receiver,this,false);
        }
        view.setOnClickListener(mOnClickListener);
        view.setTag(commentEntity);
        // Cloned here, before any expand, so the snapshot holds the inflated layout's own
        // constraints for collapse to restore.
        mConstraintSet = new ConstraintSet();
        mConstraintSet.clone(view);
        userNameView = view.findViewById(R.id.user_name);
        teamIconView = view.findViewById(R.id.team_icon);
        contentView = view.findViewById(R.id.content);
        pic1View = view.findViewById(R.id.pic1);
        pic2View = view.findViewById(R.id.pic2);
        pic3View = view.findViewById(R.id.pic3);
        // The name and icon are used without null checks, so each of the four layouts must contain
        // them; picture views are optional.
        userNameView.setOnClickListener(mOnClickListener);
        teamIconView.setOnClickListener(mOnClickListener);
        if (pic1View != null) {
            pic1View.setOnClickListener(mOnClickListener);
            pic1View.setOnLongClickListener(mOnLongClickListener);
        }

        if (pic2View != null) {
            pic2View.setOnClickListener(mOnClickListener);
            pic2View.setOnLongClickListener(mOnLongClickListener);
        }

        if (pic3View != null) {
            pic3View.setOnClickListener(mOnClickListener);
            pic3View.setOnLongClickListener(mOnLongClickListener);
        }
        userNameView.setText(commentEntity.getUser().getUsername());
        //球队图标
        if (TextUtils.isEmpty(commentEntity.getUser().getTeam_icon())) {
            // An empty icon URL clears any image left from a previous bind and hides the icon.
            teamIconView.setImageURI("");
            teamIconView.setVisibility(GONE);
        } else {
            teamIconView.setImageURI(commentEntity.getUser().getTeam_icon());
            teamIconView.setVisibility(VISIBLE);
        }
        if (!mExpand) {
            //收起时文字宽度：有图为maxWidth-83dp，无图为maxWidth-20dp
            int contentMaxWidth;
            if (commentEntity.attachments != null && !commentEntity.attachments.isEmpty()) {//有图
                contentMaxWidth = maxWidth - CommonUtils.dpToPx(getContext(),10 + 59 + 12 + 2);
                contentView.setMaxWidth(contentMaxWidth);
                // The text gets the computed value as its max width and, in fixed mode, as its
                // exact width; with wrap content, short text stays narrower.
                if (mIsFixWidth) {
                    contentView.getLayoutParams().width = maxWidth - CommonUtils.dpToPx(getContext(),10 + 59 + 12 + 2);
                } else {
                    contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // Collapsed thumbnails load with a corner radius and last argument that differ per
                // slot; their sizes come from the layout XML here, while collapse sets them
                // explicitly.
                if (commentEntity.attachments.size() == 1) {
                    pic1View.setImageURI(commentEntity.attachments.get(0).url,true, CommonUtils.dpToPx(getContext(), 4),6);
                } else if (commentEntity.attachments.size() == 2) {
                    pic1View.setImageURI(commentEntity.attachments.get(0).url,true,0,6);
                    pic2View.setImageURI(commentEntity.attachments.get(1).url,true, CommonUtils.dpToPx(getContext(), 4),6);
                } else {
                    pic1View.setImageURI(commentEntity.attachments.get(0).url,true,0,6);
                    pic2View.setImageURI(commentEntity.attachments.get(1).url,true, CommonUtils.dpToPx(getContext(), 4),3);
                    pic3View.setImageURI(commentEntity.attachments.get(2).url,true, CommonUtils.dpToPx(getContext(), 4),4);
                }
            } else {//无图
                contentMaxWidth = maxWidth - CommonUtils.dpToPx(getContext(),10 + 10);
                contentView.setMaxWidth(contentMaxWidth);
                if (mIsFixWidth) {
                    contentView.getLayoutParams().width = maxWidth - CommonUtils.dpToPx(getContext(),10 + 10);
                } else {
                    contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
            // Only reached while collapsed, so the expanded flag passed is false; for an expanded
            // entity, expand fills the text instead.
            TextUtil.setClickableText(contentView.getContext(), mClickableSpan, this.contentView,
                    commentEntity.getContent(), null, null, commentEntity.openStatus == 1,
                    commentEntity.attachments != null, contentView.getMaxWidth());
        }
        addView(view);
        setVisibility(VISIBLE);
        // An expanded entity is laid out by expand without animation, because this is a bind and
        // not a user toggle.
        if (mExpand) {
            expand(commentEntity,false);
        }
    }

    /**
     * Returns the row to its collapsed form: two-line text, the narrower collapsed width,
     * thumbnails resized explicitly to undo the large expanded sizes, and then the saved
     * constraint snapshot.
     */
    private void collapse(CommentEntity commentEntity) {
        commentEntity.openStatus = 0;
        contentView.setMaxLines(2);
        int contentMaxWidth;
        if (commentEntity.attachments != null && !commentEntity.attachments.isEmpty()) {//有图
            contentMaxWidth = maxWidth - CommonUtils.dpToPx(getContext(),10 + 59 + 12 + 2);
            contentView.setMaxWidth(contentMaxWidth);
            //文字处理
            TextUtil.setClickableText(contentView.getContext(), mClickableSpan, this.contentView,
                    commentEntity.getContent(), null, null, false,
                    commentEntity.attachments != null, contentView.getMaxWidth());
            if (commentEntity.attachments.size() == 1) {
                // One picture becomes a 63dp square; two become two 31 by 63dp columns; three
                // become one 31 by 63dp column beside two 31dp squares.
                pic1View.getLayoutParams().width = CommonUtils.dpToPx(getContext(), 63);
                pic1View.getLayoutParams().height = CommonUtils.dpToPx(getContext(), 63);
                pic1View.setImageURI(commentEntity.attachments.get(0).url,true, CommonUtils.dpToPx(getContext(), 4),6);
            } else if (commentEntity.attachments.size() == 2) {
                pic1View.getLayoutParams().width = CommonUtils.dpToPx(getContext(), 31);
                pic1View.getLayoutParams().height = CommonUtils.dpToPx(getContext(), 63);
                pic2View.getLayoutParams().width = CommonUtils.dpToPx(getContext(), 31);
                pic2View.getLayoutParams().height = CommonUtils.dpToPx(getContext(), 63);
                pic1View.setImageURI(commentEntity.attachments.get(0).url,true,0,6);
                pic2View.setImageURI(commentEntity.attachments.get(1).url,true, CommonUtils.dpToPx(getContext(), 4),6);
            } else {
                pic1View.getLayoutParams().width = CommonUtils.dpToPx(getContext(), 31);
                pic1View.getLayoutParams().height = CommonUtils.dpToPx(getContext(), 63);
                pic2View.getLayoutParams().width = CommonUtils.dpToPx(getContext(), 31);
                pic2View.getLayoutParams().height = CommonUtils.dpToPx(getContext(), 31);
                pic3View.getLayoutParams().width = CommonUtils.dpToPx(getContext(), 31);
                pic3View.getLayoutParams().height = CommonUtils.dpToPx(getContext(), 31);
                pic1View.setImageURI(commentEntity.attachments.get(0).url,true,0,6);
                pic2View.setImageURI(commentEntity.attachments.get(1).url,true, CommonUtils.dpToPx(getContext(), 4),3);
                pic3View.setImageURI(commentEntity.attachments.get(2).url,true, CommonUtils.dpToPx(getContext(), 4),4);
            }
        } else {//无图
            contentMaxWidth = maxWidth - CommonUtils.dpToPx(getContext(),10 + 10);
            contentView.setMaxWidth(contentMaxWidth);
            //文字处理
            TextUtil.setClickableText(contentView.getContext(), mClickableSpan, this.contentView,
                    commentEntity.getContent(), null, null, false,
                    commentEntity.attachments != null, contentView.getMaxWidth());
        }
        // Started before applyTo so that the return to the snapshot's constraints animates within
        // the parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(mParent);
        }
        mConstraintSet.applyTo(view);     //还原状态
        mExpand = false;
        commentEntity.setOpenStatus(0);
        // The width is set after applyTo because applyTo also writes the snapshot's stored width
        // into the layout params, which would otherwise override it.
        if (mIsFixWidth) {
            contentView.getLayoutParams().width = contentMaxWidth;
        } else {
            contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Switches to the expanded form: text capped at 100 lines within maxWidth minus 20dp, and
     * pictures enlarged and moved under the name with the text below them. withAnim is false when
     * called from setupView, so a bind shows the result without a transition.
     */
    private void expand(CommentEntity commentEntity,boolean withAnim) {
        mExpand = true;
        mCommentEntity.setOpenStatus(1);
        if (commentEntity.attachments != null && !commentEntity.attachments.isEmpty()) {//有图
            int contentMaxWidth = maxWidth - CommonUtils.dpToPx(getContext(),10 + 10);
            contentView.setMaxLines(100);
            contentView.setMaxWidth(contentMaxWidth);
            if (mIsFixWidth) {
                contentView.getLayoutParams().width = contentMaxWidth;
            } else {
                contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            //文字处理
            TextUtil.setClickableText(contentView.getContext(), mClickableSpan, this.contentView,
                    commentEntity.getContent(), null, null, true,
                    commentEntity.attachments != null, contentView.getMaxWidth());
            // A single picture spans the full text width. A landscape image keeps its aspect
            // ratio; a portrait, square or zero-width one is shown square. For example, a 1200 by
            // 800 attachment with contentMaxWidth 900 gets height 800 * 900 / 1200 = 600.
            if (commentEntity.attachments.size() == 1 && pic1View != null) {
                AttachmentEntity attachment = commentEntity.attachments.get(0);
                pic1View.getLayoutParams().width = contentMaxWidth;
                if (attachment.width != 0 && attachment.width > attachment.height) {
                    int height = attachment.height * contentMaxWidth / attachment.width;
                    pic1View.getLayoutParams().height = height;
                } else {
                    pic1View.getLayoutParams().height = contentMaxWidth;
                }
                pic1View.setImageURI(commentEntity.attachments.get(0).url,true, CommonUtils.dpToPx(getContext(), 4),0);
                if (withAnim && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(mParent);
                }
                // Cloned after the size changes so the new sizes are part of the set and applyTo
                // keeps them. In connect, sides 1, 2, 3 and 4 are LEFT, RIGHT, TOP and BOTTOM, and
                // 0 is the parent.
                ConstraintSet pic1 = new ConstraintSet();
                pic1.clone(view);
                // The text goes 8dp below the picture and is left-aligned by bias 0. The picture
                // sits 8dp below the name and spans from the parent's left to 10dp from its right.
                // Its bottom constraint is cleared so only the top one places it vertically.
                pic1.connect(R.id.content,3,R.id.pic1,4, CommonUtils.dpToPx(getContext(),8));
                pic1.connect(R.id.content,2,0,2,0);
                pic1.setHorizontalBias(R.id.content,0f);
                pic1.connect(R.id.pic1,3,R.id.user_name,4, CommonUtils.dpToPx(getContext(),8));
                pic1.connect(R.id.pic1,2,0,2, CommonUtils.dpToPx(getContext(),10));
                pic1.connect(R.id.pic1,1,0,1);
                pic1.clear(R.id.pic1,4);
                pic1.applyTo(view);
            } else if (commentEntity.attachments.size() == 2 && pic1View != null && pic2View != null) {
                // Two pictures become squares of half the width each; for example, contentMaxWidth
                // 900 gives two 450 by 450 squares.
                ViewGroup.LayoutParams pic1LayoutParams = pic1View.getLayoutParams();
                pic1LayoutParams.width = contentMaxWidth / 2;
                pic1LayoutParams.height = contentMaxWidth / 2;
                ViewGroup.LayoutParams pic2LayoutParams = pic2View.getLayoutParams();
                pic2LayoutParams.width = contentMaxWidth / 2;
                pic2LayoutParams.height = contentMaxWidth / 2;
                pic1View.setImageURI(commentEntity.attachments.get(0).url,true, CommonUtils.dpToPx(getContext(), 4),0);
                pic2View.setImageURI(commentEntity.attachments.get(1).url,true, CommonUtils.dpToPx(getContext(), 4),0);
                if (withAnim && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(mParent);
                }
                ConstraintSet pic2 = new ConstraintSet();
                pic2.clone(view);
                // pic1 and pic2 are linked to each other left and right, forming a horizontal
                // chain from the parent's left to 10dp from its right, both 8dp below the name.
                // The text sits below pic1 and is tied to the parent's bottom.
                pic2.connect(R.id.pic1,3,R.id.user_name,4, CommonUtils.dpToPx(getContext(),8));
                pic2.connect(R.id.pic1,1,0,1);
                pic2.connect(R.id.pic1,2,R.id.pic2,1);
                pic2.clear(R.id.pic1,4);
                pic2.connect(R.id.pic2,3,R.id.user_name,4, CommonUtils.dpToPx(getContext(),8));
                pic2.connect(R.id.pic2,2,0,2, CommonUtils.dpToPx(getContext(),10));
                pic2.connect(R.id.pic2,1,R.id.pic1,2);
                pic2.clear(R.id.pic2,4);
                pic2.connect(R.id.content,3,R.id.pic1,4, CommonUtils.dpToPx(getContext(),8));
                pic2.connect(R.id.content,4,0,4);
                pic2.setHorizontalBias(R.id.content,0f);
                pic2.applyTo(view);
            } else {
                // Three or more pictures become squares of a third of the width each; integer
                // division drops the remainder, so 1000 gives three 333 squares.
                ViewGroup.LayoutParams pic1LayoutParams = pic1View.getLayoutParams();
                pic1LayoutParams.width = contentMaxWidth / 3;
                pic1LayoutParams.height = contentMaxWidth / 3;
                ViewGroup.LayoutParams pic2LayoutParams = pic2View.getLayoutParams();
                pic2LayoutParams.width = contentMaxWidth / 3;
                pic2LayoutParams.height = contentMaxWidth / 3;
                ViewGroup.LayoutParams pic3LayoutParams = pic3View.getLayoutParams();
                pic3LayoutParams.width = contentMaxWidth / 3;
                pic3LayoutParams.height = contentMaxWidth / 3;
                pic1View.setImageURI(commentEntity.attachments.get(0).url,true, CommonUtils.dpToPx(getContext(), 4),0);
                pic2View.setImageURI(commentEntity.attachments.get(1).url,true, CommonUtils.dpToPx(getContext(), 4),0);
                pic3View.setImageURI(commentEntity.attachments.get(2).url,true, CommonUtils.dpToPx(getContext(), 4),0);
                if (withAnim && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(mParent);
                }
                ConstraintSet pic3 = new ConstraintSet();
                pic3.clone(view);
                // The same chain as in the two-picture case, extended to three links, with pic3
                // ending 10dp from the parent's right.
                pic3.connect(R.id.pic1,3,R.id.user_name,4, CommonUtils.dpToPx(getContext(),8));
                pic3.connect(R.id.pic1,1,0,1);
                pic3.connect(R.id.pic1,2,R.id.pic2,1);
                pic3.clear(R.id.pic1,4);
                pic3.connect(R.id.pic2,3,R.id.user_name,4, CommonUtils.dpToPx(getContext(),8));
                pic3.connect(R.id.pic2,2,R.id.pic3,1);
                pic3.connect(R.id.pic2,1,R.id.pic1,2);
                pic3.clear(R.id.pic2,4);
                pic3.connect(R.id.pic3,3,R.id.user_name,4, CommonUtils.dpToPx(getContext(),8));
                pic3.connect(R.id.pic3,2, ConstraintSet.PARENT_ID, 2, CommonUtils.dpToPx(getContext(), 10));
                pic3.connect(R.id.pic3,1,R.id.pic2,2);
                pic3.clear(R.id.pic3,4);
                pic3.connect(R.id.content,3,R.id.pic1,4, CommonUtils.dpToPx(getContext(),8));
                pic3.connect(R.id.content,4,0,4);
                pic3.setHorizontalBias(R.id.content,0f);
                pic3.applyTo(view);
            }
        } else {//无图
            // With no pictures only the text limits change, so no constraint set is applied.
            int contentMaxWidth = maxWidth - CommonUtils.dpToPx(getContext(),10 + 10);
            contentView.setMaxLines(100);
            contentView.setMaxWidth(contentMaxWidth);
            if (mIsFixWidth) {
                contentView.getLayoutParams().width = contentMaxWidth;
            } else {
                contentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            //文字处理
            TextUtil.setClickableText(contentView.getContext(), mClickableSpan, this.contentView,
                    commentEntity.getContent(), null, null, true,
                    commentEntity.attachments != null, contentView.getMaxWidth());
            if (withAnim && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition(mParent);
            }
        }
    }

    /**
     * Handed to TextUtil along with the content, so a tap on that span toggles the row in the same
     * way a row tap does.
     */
    private ClickableSpan mClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            if (mExpand) {
                collapse(mCommentEntity);
            } else {
                expand(mCommentEntity,true);
            }
        }
    };
}
