/*
 * ViewHolders for a chat comment list: a base holder for text comments, subclasses that add one,
 * two or three image attachments, and a progress footer. Each bind calls the parent's bind first,
 * then fills its own images from the same CommentChatModel. bind tags every clickable view with
 * the model, and one shared static click listener reads that tag and uses the view id to open
 * either the user's profile or the picture viewer. bind reads the width stored by setMaxWidth:
 * text is measured against it, and ImageOneHolder derives its image height from the width
 * setMaxWidth gave the image.
 */
package com.quaderel.news.news.match;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentLinkEntity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.model.CommentChatModel;
import com.quaderel.news.news.view.SubCommentChatReplyView;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.ProgressImageView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.ShowPicSchemer;
import com.alnodor.news.core.scheme.PersonalInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommentHolders {

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        private UnifyImageView headImage;
        private UnifyImageView teamIcon;
        private TextView userName;
        TextView contentView;
        private TextView timeView;
        private ImageView receiveReplyIcon;
        private ProgressImageView statusView;
        private SubCommentChatReplyView replyView;
        protected View rootView;
        /**
         * Stays 0 until setMaxWidth runs; bind uses it to measure the content and passes it to the
         * reply view.
         */
        int maxWidth;
        /**
         * Only the default value 0 makes bind set the row click listener; any other value leaves
         * the root's listener as it was.
         */
        private int mode;
        private TextView dateView;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.head);
            teamIcon = itemView.findViewById(R.id.team_icon);
            userName = itemView.findViewById(R.id.user_name);
            contentView = itemView.findViewById(R.id.content);
            timeView = itemView.findViewById(R.id.time);
            statusView = itemView.findViewById(R.id.status_view);
            replyView = itemView.findViewById(R.id.reply_layout);
            rootView = itemView.findViewById(R.id.root);
            dateView = itemView.findViewById(R.id.date);
            // onItemClickListener is the enclosing class's static listener; it finds the model
            // through the tags that bind sets.
            teamIcon.setOnClickListener(onItemClickListener);
            userName.setOnClickListener(onItemClickListener);
            headImage.setOnClickListener(onItemClickListener);
            // Looked up last and may be null in layouts without it, which is why bind checks it
            // before use.
            receiveReplyIcon = itemView.findViewById(R.id.receive_reply);
        }



        public void bind(final CommentChatModel model, View.OnClickListener itemClickListener,
                         View.OnClickListener replyClickListener, View.OnClickListener reSendListener) {
            if (mode == 0) {
                rootView.setOnClickListener(itemClickListener);
            }

            headImage.setImageURI(model.getUser().getAvatar());
            userName.setText(model.getUser().getUsername());
            // The reply icon is only wired when it is already visible; bind itself never changes
            // its visibility.
            if (receiveReplyIcon != null && receiveReplyIcon.getVisibility() == View.VISIBLE) {
                receiveReplyIcon.setTag(model);
                receiveReplyIcon.setOnClickListener(replyClickListener);
            }

            if (TextUtils.isEmpty(model.getUser().getTeam_icon())) {
                teamIcon.setVisibility(View.GONE);
            } else {
                teamIcon.setVisibility(View.VISIBLE);
                teamIcon.setImageURI(model.getUser().getTeam_icon());
            }

            // Becomes true when the text wraps past one line at maxWidth or when there are
            // attachments; the flag is passed on to replyView.setupView.
            boolean needReply = false;
            if (TextUtils.isEmpty(model.getContent())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                List<String> sites = new ArrayList<>();
                List<String> types = new ArrayList<>();
                // sites and types are built in step so index i of one matches index i of the
                // other; links with a null or empty site are left out of both.
                if (model.link != null) {
                    for(CommentLinkEntity object:model.link) {
                        if (object != null && !TextUtils.isEmpty(object.site)) {
                            sites.add(object.site);
                            types.add(object.type);
                        }
                    }
                }

                TextUtil.setLinkText(contentView.getContext(), null, contentView, model.getContent(), sites, types, false, false, 0);
                if (TextUtil.getTextLayout(contentView, model.getContent(), maxWidth).getLineCount() > 1) {
                    needReply = true;
                }
            }

            if (model.attachments != null && !model.attachments.isEmpty()) {
                needReply = true;
            }

            if (model.getCalendar() != null) {
                int hour = model.getCalendar().get(Calendar.HOUR_OF_DAY);
                int minute = model.getCalendar().get(Calendar.MINUTE);


                // Zero-pads by hand on a 24-hour clock, e.g. 9:05 becomes "09:05" and 14:30 stays
                // "14:30".
                timeView.setText((hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute));
            } else {
                timeView.setText("");
            }
            // The status view is reset to hidden with no listener on every bind, so a recycled
            // holder does not keep the last model's state; mStatus 1 shows the send-failed image
            // with the resend listener, 2 shows the animated loading image, and any other value
            // leaves it hidden.
            if (statusView != null) {
                statusView.setOnClickListener(null);
                statusView.setVisibility(View.GONE);
                if (model.mStatus == 1) {
                    statusView.setImageResource(R.drawable.chat_msg_send_failed);
                    statusView.setAnimationEnable(false);
                    statusView.setOnClickListener(reSendListener);
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setTag(model);
                } else if (model.mStatus == 2) {
                    statusView.setImageResource(R.drawable.loading_footer);
                    statusView.setAnimationEnable(true);
                    statusView.setVisibility(View.VISIBLE);
                }
            }

            replyView.setupView(model.getQuote(), maxWidth, needReply);


            // These tags are what onItemClickListener reads to find the clicked comment.
            rootView.setTag(model);
            headImage.setTag(model);
            userName.setTag(model);
            teamIcon.setTag(model);
            if (dateView != null) {
                // A message being sent has no created_at yet, only its own calendar.
                dateView.setText(TimeUtils.formatDate(contentView.getContext(), model.getCalendar() != null
                        ? model.getCalendar().getTimeInMillis() : TimeUtils.parseTime(model.getCreated_at())));

            }
        }

        /**
         * Besides storing the width for bind, it caps the text view so long text wraps at the same
         * width that bind measures against.
         */
        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            contentView.setMaxWidth(maxWidth);
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    public static class ImageThreeHolder extends ImageTwoHolder {
        UnifyImageView thirdImage;
        public ImageThreeHolder(@NonNull View itemView) {
            super(itemView);
            thirdImage = itemView.findViewById(R.id.pic3);
            thirdImage.setOnClickListener(onItemClickListener);
        }

        @Override
        public void bind(CommentChatModel model, View.OnClickListener itemClickListener,
                         View.OnClickListener replyClickListener, View.OnClickListener reSendListener) {
            super.bind(model, itemClickListener, replyClickListener, reSendListener);
            // Needs at least three attachments, or get(2) throws.
            thirdImage.setImageURI(model.attachments.get(2).url);
            thirdImage.setTag(model);
        }

        @Override
        public void setMaxWidth(int maxWidth) {
            super.setMaxWidth(maxWidth);
            // Runs after ImageTwoHolder sized the first two images to halves and overwrites them
            // with thirds; e.g. maxWidth 600 px with 4 dp = 12 px gives (600 - 12) / 3 = 196 px
            // squares.
            int width = (maxWidth - CommonUtils.dip2px(firstImage.getContext(), 4.0F)) / 3 ;
            int height = width;
            firstImage.getLayoutParams().width = width;
            firstImage.getLayoutParams().height = height;
            secondImage.getLayoutParams().width = width;
            secondImage.getLayoutParams().height = height;
            thirdImage.getLayoutParams().width = width;
            thirdImage.getLayoutParams().height = height;
        }
    }

    public static class ImageTwoHolder extends CommentViewHolder {
        UnifyImageView firstImage;
        UnifyImageView secondImage;

        public ImageTwoHolder(@NonNull View itemView) {
            super(itemView);
            firstImage = itemView.findViewById(R.id.pic1);
            secondImage = itemView.findViewById(R.id.pic2);
            firstImage.setOnClickListener(onItemClickListener);
            secondImage.setOnClickListener(onItemClickListener);
        }

        @Override
        public void bind(CommentChatModel model, View.OnClickListener itemClickListener,
                         View.OnClickListener replyClickListener, View.OnClickListener reSendListener) {
            super.bind(model, itemClickListener, replyClickListener, reSendListener);
            // Needs at least two attachments, or get(1) throws.
            firstImage.setImageURI(model.attachments.get(0).url);
            secondImage.setImageURI(model.attachments.get(1).url);
            firstImage.setTag(model);
            secondImage.setTag(model);
        }

        @Override
        public void setMaxWidth(int maxWidth) {
            super.setMaxWidth(maxWidth);
            // Two squares share the width less 2 dp; e.g. maxWidth 600 px with 2 dp = 6 px gives
            // (600 - 6) / 2 = 297 px each.
            int width = (maxWidth - CommonUtils.dip2px(firstImage.getContext(), 2.0F)) / 2;
            int height = width;
            firstImage.getLayoutParams().width = width;
            firstImage.getLayoutParams().height = height;
            secondImage.getLayoutParams().width = width;
            secondImage.getLayoutParams().height = height;
        }
    }

    public static class ImageOneHolder extends CommentViewHolder {
        public ImageOneHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pic1);
            markView = itemView.findViewById(R.id.img_mark1);
            image.setOnClickListener(onItemClickListener);
            // A long press on the image is passed to the row's own long-click handling and
            // consumed here.
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    rootView.performLongClick();
                    return true;
                }
            });
        }
        UnifyImageView image;
        private ImageView markView;

        @Override
        public void bind(CommentChatModel model, View.OnClickListener itemClickListener,
                         View.OnClickListener replyClickListener, View.OnClickListener reSendListener) {
            super.bind(model, itemClickListener, replyClickListener, reSendListener);
            AttachmentEntity attachmentEntity = model.attachments.get(0);
            // Wider-than-tall images keep their aspect ratio, e.g. width 600 with a 1200x800
            // attachment gives 600 * 800 / 1200 = 400; multiplying first avoids losing precision
            // in integer division.
            if (attachmentEntity.width > attachmentEntity.height) {
                image.getLayoutParams().height =
                        image.getLayoutParams().width * attachmentEntity.height / attachmentEntity.width;
            } else {
                // The height is set back to square each time because a recycled holder may still
                // carry a landscape height from its last bind.
                image.getLayoutParams().height = image.getLayoutParams().width;
            }
            image.setImageURI(attachmentEntity.url);
            image.setTag(model);
            if (CommonUtils.hasImageMark(attachmentEntity)) {
                markView.setVisibility(View.VISIBLE);
                CommonUtils.showImageMark(image.getContext(), attachmentEntity, image, markView, 1);
            } else {
                markView.setVisibility(View.GONE);
            }
        }

        @Override
        public void setMaxWidth(int maxWidth) {
            super.setMaxWidth(maxWidth);
            // Starts square at maxWidth; bind then shortens the height for landscape attachments.
            int width = maxWidth;
            int height = width;
            image.getLayoutParams().width = width;
            image.getLayoutParams().height = height;
        }
    }

    public static class ProgressHolder extends RecyclerView.ViewHolder {
        private ProgressImageView progressView;
        public ProgressHolder(@NonNull View itemView) {
            super(itemView);
            progressView = itemView.findViewById(R.id.progress);
        }

        /**
         * Shows both the progress view and the item; nothing in this holder hides them again.
         */
        public void showProgress() {
            progressView.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);
        }
    }

    private static View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // Views whose tag is not a comment model are ignored.
            if (!(tag instanceof CommentChatModel)) return;
            CommentChatModel chatModel = (CommentChatModel) view.getTag();

            if (view.getId() == R.id.head || view.getId() == R.id.user_name || view.getId() == R.id.team_icon) {
                PersonalInfo.Builder personalInfoBuilder = new PersonalInfo.Builder();
                PersonalInfo personalInfo =
                        personalInfoBuilder.setAvatar(chatModel.getUser().getAvatar())
                                .setUsername(chatModel.getUser().getUsername())
                                .setIntroduction(chatModel.getUser().getIntroduction())
                                .setId(chatModel.getUser().getId()).build();
                Intent intent = personalInfo.toIntent(view.getContext());
                if (intent != null) {
                    view.getContext().startActivity(intent);
                }
            } else if (view.getId() == R.id.pic1 || view.getId() == R.id.pic2 || view.getId() == R.id.pic3) {
                // pic1, pic2 and pic3 map to indexes 0, 1 and 2 in the attachment URL list handed
                // to the picture viewer.
                int index = 0;
                if (view.getId() == R.id.pic2) {
                    index = 1;
                } else if (view.getId() == R.id.pic3) {
                    index = 2;
                }

                ShowPicSchemer.Builder builder = new ShowPicSchemer.Builder();
                ShowPicSchemer schemeRouter = builder.setIndex(index).setUrls(chatModel.getAttachmentUrls()).build();
                Intent intent = schemeRouter.toIntent(view.getContext());
                if (intent != null) {
                    view.getContext().startActivity(intent);
                }
            }
        }
    };
}
