/*
 * Builds a column of match event rows from a list of MatchEventModel. setupViews clears old rows
 * and adds one row per non-null event: a single centred label when the event has neutral entries,
 * otherwise a two-sided row. For a two-sided row, initView fills the time labels, then setViews
 * fills the home column (left layouts) and the away column (right layouts). Each side item binds
 * an icon, a name or player line and optional media. Taps lead to a scheme intent, a person page,
 * an image viewer or a confirmation dialog.
 */
package com.quaderel.news.match.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.entity.model.overview.MatchEventModel
import com.quaderel.news.entity.model.overview.MatchTeamEventModel
import com.quaderel.news.managers.AppSchemeHelper
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.view.LocaleTextView
import com.quaderel.news.view.UnifyImageView
import com.quaderel.news.view.VideoConfirmDialog
import com.alnodor.news.core.scheme.PersonIntentBuilder
import com.alnodor.news.core.scheme.ShowPicSchemer
import com.xiao.nicevideoplayer.PlayerUtils

/**
 * The constructors only delegate, so no rows exist until setupViews is called.
 */
class MatchEventView : LinearLayout {
    private var mMatchId: String? = null

    constructor(context: Context?) : super(context) {

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A null or empty list returns early without removeAllViews, so rows from an earlier call stay
     * on screen.
     */
    fun setupViews(list: List<MatchEventModel?>?, matchId: String?) {
        mMatchId = matchId
        list?.let {
            if (!it.isEmpty()) {
                removeAllViews()
                for (model in list) {
                    if (model == null) {
                        continue
                    }
                    // Any non-empty neutral list takes the single-label layout, even if home or
                    // away also hold events.
                    if (!CommonUtils.isEmpty(model.neutral)) {
                        setupHalfView(model)
                    } else {
                        setupView(model)
                    }
                }
            }
        }
    }

    private fun setupView(model: MatchEventModel) {
        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val view = inflate(context, R.layout.item_match_event, null)
        initView(view, model)
        view.layoutParams = lp
        addView(view)
    }

    private fun setupHalfView(model: MatchEventModel) {
        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Margins are given in dp and converted to pixels: 20dp above and 30dp below set the
        // divider row apart.
        lp.bottomMargin = PlayerUtils.dpToPx(BaseApplication.getCurrentApplication(), 30f)
        lp.topMargin = PlayerUtils.dpToPx(BaseApplication.getCurrentApplication(), 20f)
        val view = inflate(context, R.layout.item_match_half_event, null)
        initHalfView(view, model)
        view.layoutParams = lp
        addView(view)
    }

    private fun initHalfView(view: View, model: MatchEventModel?) {
        val tv_event = view.findViewById<TextView>(R.id.tv_event)!!
        // Only the first neutral entry's name is shown; further entries are ignored.
        tv_event.setText(model?.neutral?.get(0)?.name)
    }

    private fun initView(view: View, model: MatchEventModel?) {
        val tv_time_1 = view.findViewById<LocaleTextView>(R.id.tv_time_1)!!
        val tv_time_2 = view.findViewById<LocaleTextView>(R.id.tv_time_2)!!
        val ll_left = view.findViewById<LinearLayout>(R.id.ll_left)!!
        val ll_right = view.findViewById<LinearLayout>(R.id.ll_right)!!

        val home = model?.home
        val away = model?.away
        var minuteExtra = ""
        // The extra-minute value comes from the first home event, and from the first away event
        // only when home is null or empty. For example, empty home with away[0].minute_extra "2"
        // gives "2".
        if (home != null && home.size > 0) {
            minuteExtra = if (home[0]?.minute_extra != null) home[0]?.minute_extra!! else ""
        } else if (away != null) {
            if (away.size > 0) {
                minuteExtra = if (away[0]?.minute_extra != null) away[0]?.minute_extra!! else ""
            }
        }
        // Period wins over minute. With minute "45" and extra "2", tv_time_1 shows "45" at 8sp and
        // tv_time_2 shows "+2". An extra of "" or "0" shows just "45". If both are empty, the
        // labels keep their layout defaults.
        if (!TextUtils.isEmpty(model?.period)) {
            tv_time_1.setText(model?.period)
        } else if (!TextUtils.isEmpty(model?.minute)) {
            if (TextUtils.isEmpty(minuteExtra) || minuteExtra == "0") {
                tv_time_1.setText(model?.minute)
            } else {
                tv_time_1.setTextSize(8f)
                tv_time_1.setText(model?.minute)
                tv_time_2.setText("+" + minuteExtra)
                tv_time_2.visibility = View.VISIBLE
            }
        }

        // INVISIBLE rather than GONE keeps the empty column's layout space.
        if (home == null || home.size == 0) {
            ll_left.visibility = View.INVISIBLE
        } else {
            setViews(ll_left, home, 0)
        }

        if (away == null || away.size == 0) {
            ll_right.visibility = View.INVISIBLE
        } else {
            setViews(ll_right, away, 1)
        }
    }

    /**
     * Inflates one item per non-null event into the given container, whatever its name: team 0
     * uses the left item layout, any other value the right one. Each item shows either an event
     * name with a row click, or a player line with a name click, plus an optional media preview.
     */
    @SuppressLint("SetTextI18n")
    private fun setViews(ll_left: LinearLayout, list: List<MatchTeamEventModel?>, team: Int) {
        for (model in list) {
            if (model == null) {
                continue
            }
            val view = inflate(context, if (team == 0) R.layout.item_overview_event_left else R.layout.item_overview_event_right, null)
            view.findViewById<LinearLayout>(R.id.ll_event)!!.visibility = View.VISIBLE
            val iv_icon = view.findViewById<UnifyImageView>(R.id.iv_icon)!!
            val tv_name = view.findViewById<TextView>(R.id.tv_name)!!
            val tv_detail = view.findViewById<TextView>(R.id.tv_detail)!!
            tv_detail.visibility = View.GONE
            iv_icon.setImageURI(model.logo)
            // A non-empty event_name takes priority over person data. The whole row then opens
            // model.scheme through AppSchemeHelper.
            if (!TextUtils.isEmpty(model.event_name)) {
                tv_name.setText(model.event_name)

                if (!TextUtils.isEmpty(model.event_detail)) {
                    tv_detail.visibility = View.VISIBLE
                    tv_detail.setText(model.event_detail)
                }
                view.setOnClickListener {
                    val intent = AppSchemeHelper.createIntentWithTitle(context, model.scheme, null, true)
                    if (intent != null && context != null) {
                        context.startActivity(intent)
                    }
                }
            } else if (model.person != null) {
                if (team == 0) {
                    tv_name.setText((if (!TextUtils.isEmpty(model.score)) "(" + model.score + ") " else "") + model.person?.name)
                } else {
                    tv_name.setText(model.person?.name + if (!TextUtils.isEmpty(model.score)) " (" + model.score + ")" else "")
                }
                // The listener opens the person page built from the person's id. It is attached
                // only in this branch, where person was non-null.
                tv_name.setOnClickListener {
                    val schemeRouter2Args = PersonIntentBuilder.Builder()
                            .setPersonId(model.person!!.id)
                            .build()
                    val intent = schemeRouter2Args.createIntent(context)
                    if (intent != null) {
                        context.startActivity(intent)
                    }


                }

            }

            val fl_images = view.findViewById<FrameLayout>(R.id.fl_images)!!
            val iv_image = view.findViewById<UnifyImageView>(R.id.iv_image)!!
            val iv_play = view.findViewById<ImageView>(R.id.iv_play)!!
            val tv_count = view.findViewById<TextView>(R.id.tv_count)!!

            // The play badge depends only on CommonUtils.getMediaType: 0 picks the gif icon, any
            // other value the video icon.
            iv_play.setImageResource(if (CommonUtils.getMediaType(context) == 0) R.drawable.icon_gif_playing else R.drawable.icon_video_playing)

            val medias = model.images
            if (medias != null && medias.size > 0) {
                val imageLists = ArrayList<String?>()
                var image: String? = ""
                var width = 0
                var height = 0
                // Each pass collects every non-empty origin URL for the viewer and keeps the first
                // non-empty thumb as the preview. Its width and height are overwritten by every
                // later media with both values non-zero, so the last such media sets the aspect
                // ratio.
                for (media in medias) {
                    if (media == null) {
                        continue
                    }
                    media.origin?.let {
                        if (!TextUtils.isEmpty(media.origin)) {
                            imageLists.add(media.origin)
                        }
                    }
                    if (!TextUtils.isEmpty(media.thumb) && TextUtils.isEmpty(image)) {
                        image = media.thumb
                    }
                    if (media.width != 0 && media.height != 0) {
                        width = media.width
                        height = media.height
                    }
                }
                fl_images.visibility = View.VISIBLE
                iv_image.setImageURI(image)

                val lp = iv_image.layoutParams as FrameLayout.LayoutParams
                // Without dimensions the preview gets a fixed 80dp height. Otherwise the height is
                // computed after layout via post, because iv_image.width is still 0 before
                // measuring. For example, media 400x300 in a 1000px-wide view gives 300*1000/400 =
                // 750px. Multiplying first keeps the integer division from losing precision.
                if (width == 0 || height == 0) {
                    lp.height = CommonUtils.dpToPx(context, 80f)
                    iv_image.layoutParams = lp
                } else {
                    iv_image.post {
                        lp.height = height * iv_image.width / width
                        iv_image.layoutParams = lp
                    }
                }


                // The count badge appears only when more than one origin image was collected.
                if (imageLists.size > 1) {
                    tv_count.visibility = View.VISIBLE
                    tv_count.setText(imageLists.size.toString())
                }

                // With a scheme the tap asks for confirmation first, and confirming opens the
                // normalized scheme. Without one it opens the picture viewer on the collected
                // origin URLs.
                iv_image.setOnClickListener {
                    if (!TextUtils.isEmpty(model.scheme)) {

                        val builder = VideoConfirmDialog(context)
                        builder.setConfirmDialogListener(object : VideoConfirmDialog.ConfirmDialogListener {
                            override fun onConfirm(v: View?) {
                                val scheme = CommonUtils.normalizeScheme(model.scheme)
                                val intent = AppSchemeHelper.createIntentWithTitle(context, scheme, null, true)
                                context.let {
                                    if (intent != null && context != null) {
                                        context.startActivity(intent)
                                    }
                                }
                            }

                            override fun onCancel(v: View?) {
                                builder.dismiss()
                            }

                        })
                        builder.show()
                        builder.setTitle(context.getString(R.string.attention_gif_title))
                                .setContent(context.getString(R.string.attention_gif_content))
                                .setCancel(context.getString(R.string.cancel))
                                .setConfirm(context.getString(R.string.go_to))
                    } else {
                        val intent = ShowPicSchemer.Builder()
                                .setImages(imageLists)
                                .build().createIntent(context)
                        if (intent != null) {
                            context.startActivity(intent)
                        }
                    }
                }
            }
            // Items are appended in list order, so event order in the list is the on-screen order.
            ll_left.addView(view)
        }
    }
}
