/*
 * Renders one text-live match event row (goals, cards, substitutions, special and ordinary events)
 * into a ConstraintLayout whose children are looked up once after inflation. A caller picks one
 * setup method per event. Each method restyles the shared child views and fills text from the
 * model. It then calls setupPersonView to place the player lines and showGifView to place the
 * attached image, in that order, because both edit the layout through the same applyConstraintSet
 * cloned from the current state. Click targets carry their destination URL in the view tag, and
 * onClick reads it back; setupPersonView and showGifView clear those tags before setting new ones,
 * so a reused row keeps no stale target.
 */
package com.quaderel.news.match.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.quaderel.news.R
import com.quaderel.news.entity.model.TextLiveGoalModel
import com.quaderel.news.entity.model.preview.TeamInfoModel
import com.quaderel.news.imageloader.progress.CircleProgressView
import com.quaderel.news.imageloader.util.ImageLoaderManager
import com.quaderel.news.managers.AppSchemeHelper
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.view.UnifyImageView
import com.alnodor.news.core.scheme.ShowPicSchemer

/**
 * 进球、红黄牌
 */
class TextLiveGoalView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context!!, attrs, defStyleAttr), View.OnClickListener {
    private val mDefaultColor = "#2d2f32"
    /**
     * Child views resolved by id in onFinishInflate; they stay null before inflation finishes or
     * if the layout lacks that id, and every use goes through ?. so such a child is simply
     * skipped.
     */
    var gifMarkView: ImageView? = null
    var gifView: UnifyImageView? = null
    var gifBgView: ImageView? = null
    var space4View: Space? = null
    var space3View: Space? = null
    var eventDescView: TextView? = null
    var eventPerson1NameView: TextView? = null
    var eventPersonNameView: TextView? = null
    var eventPersonIconView: UnifyImageView? = null
    var eventNameBgView: ImageView? = null
    var scopeTextView: TextView? = null
    var spaceView: Space? = null
    var scopeTeamBView: UnifyImageView? = null
    var scopeTeamAView: UnifyImageView? = null
    var space2View: Space? = null
    var space1View: Space? = null
    var scopeBgView: ImageView? = null
    var teamNameView: TextView? = null
    var eventNameView: TextView? = null
    var timeView: TextView? = null
    var eventTypeView: ImageView? = null
    var eventTypeBgView: ImageView? = null
    var lineView: ImageView? = null
    var gifPlayView: ImageView? = null
    var line3View: ImageView? = null
    var bgView: ImageView? = null
    var circleProgressView: CircleProgressView? = null
    /**
     * Working set for per-bind layout changes: each edit path clones it from the live layout
     * first, so its changes stack on whatever state the view is in at that moment.
     */
    private val applyConstraintSet = ConstraintSet()
    /**
     * Snapshot of the layout as inflated; setupSubstitutionView and setupGoalView apply it to undo
     * constraint edits left by an earlier bind of this view.
     */
    private val resetConstraintSet = ConstraintSet()

    /**
     * Runs once the XML children exist, the first point where findViewById can resolve them and
     * the constraint sets can be cloned from them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        gifMarkView = findViewById(R.id.gif_mark)
        gifView = findViewById(R.id.gif)
        gifBgView = findViewById(R.id.gif_bg)
        space4View = findViewById(R.id.space4)
        space3View = findViewById(R.id.space3)
        eventDescView = findViewById(R.id.event_desc)
        eventPerson1NameView = findViewById(R.id.event_person_1_name)
        eventPersonNameView = findViewById(R.id.event_person_name)
        eventPersonIconView = findViewById(R.id.event_person_icon)
        eventNameBgView = findViewById(R.id.event_name_bg)
        scopeTextView = findViewById(R.id.scope_text)
        spaceView = findViewById(R.id.space)
        scopeTeamBView = findViewById(R.id.scope_team_b)
        scopeTeamAView = findViewById(R.id.scope_team_a)
        space2View = findViewById(R.id.space2)
        space1View = findViewById(R.id.space1)
        scopeBgView = findViewById(R.id.scope_bg)
        teamNameView = findViewById(R.id.team_name)
        eventNameView = findViewById(R.id.event_name)
        timeView = findViewById(R.id.time)
        eventTypeView = findViewById(R.id.event_type)
        eventTypeBgView = findViewById(R.id.event_type_bg)
        lineView = findViewById(R.id.line)
        gifPlayView = findViewById(R.id.gif_play)
        line3View = findViewById(R.id.line3)
        bgView = findViewById(R.id.text_live_bg)
        circleProgressView = findViewById(R.id.progressView)

        // These five children all route to onClick; what they open depends on the URL tags set
        // later by setupPersonView and showGifView.
        eventPersonIconView?.setOnClickListener(this)
        eventPerson1NameView?.setOnClickListener(this)
        eventPersonNameView?.setOnClickListener(this)
        gifView?.setOnClickListener(this)
        gifPlayView?.setOnClickListener(this)
        // Cloned here, before any setup method touches constraints, so resetConstraintSet holds
        // the untouched inflated layout.
        resetConstraintSet.clone(this)
        applyConstraintSet.clone(this)

        // Theme type 0 gets the large playing icon; any other theme value gets the video player's
        // play icon.
        gifPlayView?.setBackgroundResource(if (CommonUtils.getThemeType(context) == 0) R.drawable.icon_gif_playing_big else R.drawable.videoplayer_play)
    }

    /**
     * Each target view stores its URL in tag; a missing, non-String or empty tag makes the click a
     * no-op, which is how views with cleared tags stay inert.
     */
    override fun onClick(view: View) {
        val url = (view.tag as? String) ?: return
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Player views open through AppSchemeHelper and the image opens through ShowPicSchemer. The
        // play button does not navigate; it loads the animation in place.
        if (R.id.event_person_name == view.id || R.id.event_person_1_name == view.id || R.id.event_person_icon == view.id) {
            // Opens the player page; when the helper returns a null intent, nothing starts.
            val intent = AppSchemeHelper.createIntentWithTitle(context, url, null, true)
            if (intent != null) {
                context.startActivity(intent)
            }
        } else if (R.id.gif == view.id) {
            // Tapping the image opens the full picture, because showGifView stores img.origin, not
            // the thumbnail, in this tag.
            val request = ShowPicSchemer.Builder()
                .url(url).build()
            val intent = request.toIntent(context)
            if (intent != null) {
                context.startActivity(intent)
            }
        } else if (view.id == R.id.gif_play) {
            // gif_play's tag is also img.origin, so the animation replaces the thumbnail inside
            // gifView; the button is hidden at once and stays hidden until the next showGifView
            // call.
            loadGif(url)
            gifPlayView?.visibility = View.GONE
        }
    }

    /**
     * 显示黄牌
     */
    fun setupYellowView(model: TextLiveGoalModel?) {
        setupColorView(model, 0)
    }

    /**
     * 显示红牌
     */
    fun setupRedView(model: TextLiveGoalModel?) {
        setupColorView(model, 1)
    }

    /**
     * 显示第二张黄牌
     */
    fun setupSecondYellowView(model: TextLiveGoalModel?) {
        // Type 2 gets the second-yellow icon but, like type 1, red text, since setupColorView
        // gives yellow text only to type 0.
        setupColorView(model, 2)
    }

    @SuppressLint("SetTextI18n")
    private fun setupColorView(model: TextLiveGoalModel?, type: Int) {
        // A null model returns at once and leaves the row showing whatever it held before.
        model ?: return
        bgView?.visibility = View.GONE
        // Type 0 maps to the yellow icon, 1 to red, and every other value, including 2, to the
        // second-yellow icon.
        eventTypeView?.setBackgroundResource(when (type) {
            0 -> {
                R.drawable.icon_yellow
            }
            1 -> {
                R.drawable.icon_red
            }
            else -> {
                R.drawable.icon_second_yellow
            }
        })
        // Card, special, normal and substitution rows use 15dp titles while goal rows use 17dp, so
        // every path sets the size again on a reused row.
        eventNameView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        eventNameView?.setTextColor(resources.getColor(if (type == 0) R.color.textlive_yellow else R.color.textlive_red))
        eventDescView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
        timeView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
        // An empty time makes the view GONE rather than blank, so it takes no space.
        if (TextUtils.isEmpty(model.time)) {
            timeView?.visibility = View.GONE
        } else {
            timeView?.visibility = View.VISIBLE
            timeView?.text = model.time
        }
        eventNameView?.text = model.title
        if (model.team != null) {
            // Team name is wrapped in brackets, e.g. a team named Lions shows as "(Lions)";
            // without a team the text is cleared so the previous event's name does not remain.
            teamNameView?.text = "(" + model.team.name + ")"
            teamNameView?.setTextColor(resources.getColor(if (type == 0) R.color.textlive_yellow else R.color.textlive_red))
        } else {
            teamNameView?.text = ""
        }
        // Cards carry no score, so the score text, both team logos and their background are
        // emptied and made INVISIBLE, which keeps their space in the layout unlike GONE.
        scopeTextView?.text = ""
        scopeTeamAView?.setImageURI("")
        scopeTeamBView?.setImageURI("")
        scopeTextView?.visibility = View.INVISIBLE
        scopeTeamAView?.visibility = View.INVISIBLE
        scopeTeamBView?.visibility = View.INVISIBLE
        scopeBgView?.visibility = View.INVISIBLE

        // Type 2 selects the plain player style, with no in or out arrows.
        setupPersonView(model, 2)
        eventDescView?.text = model.content
        showGifView(model)
        line3View?.visibility = View.VISIBLE
    }

    /**
     * 显示结束、点球未进等特殊事件
     */
    fun setupSpecialView(model: TextLiveGoalModel?) {
        model ?: return
        // Only the exact type penalty_missed gets the saved-penalty icon; every other special
        // event gets the end icon.
        if ("penalty_missed" == model.type) {
            eventTypeView?.setBackgroundResource(R.drawable.icon_penalty_saved)
        } else {
            eventTypeView?.setBackgroundResource(R.drawable.icon_text_live_end)
        }
        bgView?.visibility = View.GONE
        eventNameView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        eventNameView?.setTextColor(resources.getColor(R.color.title))
        eventDescView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
        timeView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
        if (TextUtils.isEmpty(model.time)) {
            timeView?.visibility = View.GONE
        } else {
            timeView?.visibility = View.VISIBLE
            timeView?.text = model.time
        }
        eventNameView?.text = model.title
        teamNameView?.text = ""
        scopeTextView?.text = ""
        scopeTeamAView?.setImageURI("")
        scopeTeamBView?.setImageURI("")
        scopeTextView?.visibility = View.INVISIBLE
        scopeTeamAView?.visibility = View.INVISIBLE
        scopeTeamBView?.visibility = View.INVISIBLE
        scopeBgView?.visibility = View.INVISIBLE
        // These player views are hidden here, but setupPersonView below shows the name lines again
        // when player_ref1 is present, so this hiding stands only for events without a player.
        eventPersonIconView?.visibility = View.GONE
        eventPersonNameView?.visibility = View.GONE
        eventPerson1NameView?.visibility = View.GONE
        eventNameBgView?.visibility = View.GONE
        eventDescView?.text = model.content
        setupPersonView(model, 2)
        showGifView(model)
        line3View?.visibility = View.VISIBLE
    }

    /**
     * 显示普通事件
     */
    fun setupNormalView(model: TextLiveGoalModel?) {
        model ?: return
        eventTypeView?.setBackgroundResource(R.drawable.icon_match_normal)
        bgView?.visibility = View.GONE
        eventNameView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        eventNameView?.setTextColor(resources.getColor(R.color.textlive_subtitution))
        eventDescView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
        timeView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
        if (TextUtils.isEmpty(model.time)) {
            timeView?.visibility = View.GONE
        } else {
            timeView?.visibility = View.VISIBLE
            timeView?.text = model.time
        }
        eventNameView?.text = model.title
        if (model.team != null) {
            teamNameView?.text = "(" + model.team.name + ")"
            teamNameView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
        } else {
            teamNameView?.text = ""
        }
        scopeTextView?.text = ""
        scopeTeamAView?.setImageURI("")
        scopeTeamBView?.setImageURI("")
        scopeTextView?.visibility = View.INVISIBLE
        scopeTeamAView?.visibility = View.INVISIBLE
        scopeTeamBView?.visibility = View.INVISIBLE
        scopeBgView?.visibility = View.INVISIBLE
        // As in setupSpecialView, setupPersonView has the last word on which player lines are
        // visible.
        eventPersonIconView?.visibility = View.GONE
        eventPersonNameView?.visibility = View.GONE
        eventPerson1NameView?.visibility = View.GONE
        eventNameBgView?.visibility = View.GONE
        eventDescView?.text = model.content
        setupPersonView(model, 2)
        showGifView(model)
        line3View?.visibility = View.VISIBLE
    }

    /**
     * 显示换人事件
     */
    fun setupSubstitutionView(model: TextLiveGoalModel?) {
        model ?: return
        eventTypeView?.setBackgroundResource(R.drawable.icon_substitution)
        // Restores the inflated constraints first, because a previous goal or person layout may
        // have rewired event_desc and the player lines on this reused view.
        resetConstraintSet.applyTo(this)
        bgView?.visibility = View.GONE
        eventNameView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        eventNameView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
        eventDescView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
        timeView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
        if (TextUtils.isEmpty(model.time)) {
            timeView?.visibility = View.GONE
        } else {
            timeView?.visibility = View.VISIBLE
            timeView?.text = model.time
        }
        eventNameView?.text = model.title
        if (model.team != null) {
            teamNameView?.text = "(" + model.team.name + ")"
            teamNameView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
        } else {
            teamNameView?.text = ""
        }
        scopeTextView?.text = ""
        scopeTeamAView?.setImageURI("")
        scopeTeamBView?.setImageURI("")
        scopeTextView?.visibility = View.INVISIBLE
        scopeTeamAView?.visibility = View.INVISIBLE
        scopeTeamBView?.visibility = View.INVISIBLE
        scopeBgView?.visibility = View.INVISIBLE

        // Type 1 adds the in and out arrows next to the two player names.
        setupPersonView(model, 1)
        eventDescView?.text = model.content
        showGifView(model)
        line3View?.visibility = View.VISIBLE
    }

    /**
     * type: 0 进球, 1 换人, 其他为普通样式
     */
    private fun setupPersonView(model: TextLiveGoalModel, type: Int) {
        // player_ref1 decides the branch: with a player, type 0 builds the goal scorer block and
        // any other type builds stacked name lines; without one, only event_desc is re-anchored.
        val person = model.player_ref1
        // Drawables and URL tags are cleared first so arrows and click targets from a previous
        // substitution or player do not survive on a reused row.
        eventPersonNameView?.setCompoundDrawables(null, null, null, null)
        eventPerson1NameView?.setCompoundDrawables(null, null, null, null)
        eventPersonNameView?.tag = null
        eventPersonIconView?.tag = null
        eventPerson1NameView?.tag = null
        if (person != null) {
            // Goal style: white scorer name over the name background with the player's photo, and
            // player_ref2 as a green 11dp second line.
            if (type == 0) {
                eventPersonNameView?.setTextColor(resources.getColor(R.color.white))
                eventPerson1NameView?.setTextColor(Color.parseColor("#6fec8c"))
                eventPerson1NameView?.setTypeface(Typeface.DEFAULT)
                eventPerson1NameView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                eventNameBgView?.visibility = View.VISIBLE
                eventPersonIconView?.visibility = View.VISIBLE
                eventPersonNameView?.visibility = View.VISIBLE
                eventPersonIconView?.setImageURI(CommonUtils.getImageUrl(person.logo))
                // The name line is the shirt number, a dot, then the name, e.g. shirt 9 and name
                // Ruiz give "9.Ruiz".
                eventPersonNameView?.text = person.shirt_number.toString() + "." + person.name
                eventPersonIconView?.tag = person.scheme
                eventPersonNameView?.tag = person.scheme
                if (model.player_ref2 != null) {
                    eventPerson1NameView?.text = model.player_ref2.name
                    eventPerson1NameView?.visibility = View.VISIBLE
                    eventPerson1NameView?.tag = model.player_ref2.scheme
                } else {
                    eventPerson1NameView?.visibility = View.GONE
                }
                // Only event_desc's top margin changes here, to 10dp; setupGoalView applied
                // resetConstraintSet just before, so the base is the inflated layout.
                applyConstraintSet.clone(this)
                applyConstraintSet.setMargin(R.id.event_desc, ConstraintSet.TOP, CommonUtils.dp2px(context, 10f))
                applyConstraintSet.applyTo(this)
            } else {
                eventNameBgView?.visibility = View.GONE
                eventPersonIconView?.visibility = View.GONE
                eventPersonNameView?.visibility = View.VISIBLE
                eventPersonNameView?.text = person.shirt_number.toString() + "." + person.name
                eventPersonIconView?.tag = person.scheme
                eventPersonNameView?.tag = person.scheme
                if (type == 1) {
                    // In arrow before player_ref1, out arrow before player_ref2; bounds are set to
                    // 14dp squares because setCompoundDrawables draws with the drawable's own
                    // bounds, and padding leaves a 7dp gap to the text.
                    val sub = resources.getDrawable(R.drawable.text_live_substitution_in)
                    sub.setBounds(0, 0, CommonUtils.dp2px(context, 14f), CommonUtils.dp2px(context, 14f))
                    eventPersonNameView?.setCompoundDrawables(sub, null, null, null)
                    eventPersonNameView?.compoundDrawablePadding = CommonUtils.dp2px(context, 7f)
                }
                val person1 = model.player_ref2
                if (person1 != null) {
                    eventPerson1NameView?.visibility = View.VISIBLE
                    eventPerson1NameView?.text = person1.shirt_number.toString() + "." + person1.name
                    eventPerson1NameView?.tag = person1.scheme
                    if (type == 1) {
                        val sub = resources.getDrawable(R.drawable.text_live_substitution_out)
                        sub.setBounds(0, 0, CommonUtils.dp2px(context, 14f), CommonUtils.dp2px(context, 14f))
                        eventPerson1NameView?.setCompoundDrawables(sub, null, null, null)
                        eventPerson1NameView?.compoundDrawablePadding = CommonUtils.dp2px(context, 7f)
                    }
                } else {
                    eventPerson1NameView?.visibility = View.GONE
                }
                // Plain and substitution styles use the muted description color for both names,
                // with the second name bold at 13dp, overriding any green 11dp goal style left on
                // a reused row.
                eventPersonNameView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
                eventPerson1NameView?.setTextColor(resources.getColor(R.color.textlive_evnt_desc))
                eventPerson1NameView?.setTypeface(Typeface.DEFAULT_BOLD)
                eventPerson1NameView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                // Rewires a vertical chain from event_name to event_person_name to
                // event_person_1_name to event_desc, zeroing left and start margins so both names
                // line up under the title; the top gaps are 5dp, 3dp and 3dp.
                applyConstraintSet.clone(this)
                applyConstraintSet.setMargin(R.id.event_person_name, ConstraintSet.LEFT, 0)
                applyConstraintSet.setMargin(R.id.event_person_name, ConstraintSet.START, 0)
                applyConstraintSet.connect(R.id.event_person_name, ConstraintSet.START, R.id.event_name, ConstraintSet.START)
                applyConstraintSet.connect(R.id.event_person_name, ConstraintSet.TOP, R.id.event_name, ConstraintSet.BOTTOM)
                applyConstraintSet.connect(R.id.event_person_name, ConstraintSet.BOTTOM, R.id.event_person_1_name, ConstraintSet.TOP)
                applyConstraintSet.setMargin(R.id.event_person_1_name, ConstraintSet.LEFT, 0)
                applyConstraintSet.setMargin(R.id.event_person_1_name, ConstraintSet.START, 0)
                applyConstraintSet.connect(R.id.event_person_1_name, ConstraintSet.START, R.id.event_person_name, ConstraintSet.START)
                applyConstraintSet.connect(R.id.event_person_1_name, ConstraintSet.TOP, R.id.event_person_name, ConstraintSet.BOTTOM)
                applyConstraintSet.connect(R.id.event_person_1_name, ConstraintSet.BOTTOM, R.id.event_desc, ConstraintSet.TOP)
                applyConstraintSet.connect(R.id.event_desc, ConstraintSet.TOP, R.id.event_person_1_name, ConstraintSet.BOTTOM)
                applyConstraintSet.setMargin(R.id.event_desc, ConstraintSet.TOP, CommonUtils.dp2px(context, 3f))
                applyConstraintSet.setMargin(R.id.event_person_name, ConstraintSet.TOP, CommonUtils.dp2px(context, 5f))
                applyConstraintSet.setMargin(R.id.event_person_1_name, ConstraintSet.TOP, CommonUtils.dp2px(context, 3f))
                applyConstraintSet.applyTo(this)
            }
        } else {
            // With no player all player views go GONE, and event_desc is re-anchored to take their
            // place.
            eventPersonIconView?.visibility = View.GONE
            eventPersonNameView?.visibility = View.GONE
            eventPerson1NameView?.visibility = View.GONE
            eventNameBgView?.visibility = View.GONE
            // With an empty title event_desc aligns to the top of event_type_bg plus 6dp;
            // otherwise it sits 3dp below event_name.
            if (TextUtils.isEmpty(model.title)) {
                applyConstraintSet.clone(this)
                applyConstraintSet.connect(R.id.event_desc, ConstraintSet.TOP, R.id.event_type_bg, ConstraintSet.TOP)
                applyConstraintSet.setMargin(R.id.event_desc, ConstraintSet.TOP, CommonUtils.dp2px(context, 6f))
                applyConstraintSet.applyTo(this)
            } else {
                applyConstraintSet.clone(this)
                applyConstraintSet.connect(R.id.event_desc, ConstraintSet.TOP, R.id.event_name, ConstraintSet.BOTTOM)
                applyConstraintSet.setMargin(R.id.event_desc, ConstraintSet.TOP, CommonUtils.dp2px(context, 3f))
                applyConstraintSet.applyTo(this)
            }
        }
    }

    /**
     * type:
     * goal
     * penalty
     * own_goal
     */
    fun setupGoalView(model: TextLiveGoalModel?, teamA: TeamInfoModel?, teamB: TeamInfoModel?) {
        model ?: return
        // Any type other than penalty and own_goal, unknown ones included, shows the goal icon.
        when (model.type) {
            "penalty" -> {
                eventTypeView?.setBackgroundResource(R.drawable.icon_penalty)
            }
            "own_goal" -> {
                eventTypeView?.setBackgroundResource(R.drawable.icon_own_goal)
            }
            "goal" -> {
                eventTypeView?.setBackgroundResource(R.drawable.icon_goal)
            }
            else -> {
                eventTypeView?.setBackgroundResource(R.drawable.icon_goal)
            }
        }
        // Goal rows restyle the most, so the inflated constraints are restored before the
        // white-on-background styling and the score block are applied.
        resetConstraintSet.applyTo(this)
        // Only goal rows show bgView; every other setup method sets it GONE.
        bgView?.visibility = View.VISIBLE
        bgView?.setImageResource(R.drawable.text_live_item_bg)
        eventNameView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        eventNameView?.setTextColor(resources.getColor(R.color.white))
        eventDescView?.setTextColor(resources.getColor(R.color.white))
        timeView?.setTextColor(resources.getColor(R.color.white))
        if (TextUtils.isEmpty(model.time)) {
            timeView?.visibility = View.GONE
        } else {
            timeView?.visibility = View.VISIBLE
            timeView?.text = model.time
        }
        eventNameView?.text = model.title
        if (model.team != null) {
            teamNameView?.text = "(" + model.team.name + ")"
            teamNameView?.setTextColor(resources.getColor(R.color.white))
        } else {
            teamNameView?.text = ""
        }
        // The score block appears only when the model has a score; a missing team or logo passes
        // an empty string to CommonUtils.getImageUrl, so the other team's logo still loads.
        if (!TextUtils.isEmpty(model.score)) {
            scopeTextView?.text = model.score
            if (teamA != null && !TextUtils.isEmpty(teamA.logo)) {
                scopeTeamAView?.setImageURI(CommonUtils.getImageUrl(teamA.logo))
            } else {
                scopeTeamAView?.setImageURI(CommonUtils.getImageUrl(""))
            }
            if (teamB != null && !TextUtils.isEmpty(teamB.logo)) {
                scopeTeamBView?.setImageURI(CommonUtils.getImageUrl(teamB.logo))
            } else {
                scopeTeamBView?.setImageURI(CommonUtils.getImageUrl(""))
            }
            scopeTextView?.visibility = View.VISIBLE
            scopeTeamAView?.visibility = View.VISIBLE
            scopeTeamBView?.visibility = View.VISIBLE
            scopeBgView?.visibility = View.VISIBLE
        } else {
            // Without a score the block is emptied and made INVISIBLE, as on card and event rows.
            scopeTextView?.text = ""
            scopeTeamAView?.setImageURI("")
            scopeTeamBView?.setImageURI("")
            scopeTextView?.visibility = View.INVISIBLE
            scopeTeamAView?.visibility = View.INVISIBLE
            scopeTeamBView?.visibility = View.INVISIBLE
            scopeBgView?.visibility = View.INVISIBLE
        }
        setupPersonView(model, 0)
        eventDescView?.text = model.content
        showGifView(model)
        // Goal rows hide line3 but keep its space; every other setup method makes it VISIBLE.
        line3View?.visibility = View.INVISIBLE
    }

    /**
     * Shows the first entry of model.images if it has a thumbnail and returns whether it did;
     * line3 is then pinned 20dp below either the image background or event_desc.
     */
    private fun showGifView(model: TextLiveGoalModel): Boolean {
        // Tags are cleared up front so a row without an image, or with a still image, carries no
        // stale play or open URL.
        gifView?.tag = null
        gifPlayView?.tag = null
        var isShowGif = false
        if (model.images != null && !model.images.isEmpty()) {
            val img = model.images[0]
            // Only images[0] is used; a null entry or an empty thumb counts as no image.
            if (img != null && !TextUtils.isEmpty(img.thumb)) {
                // Width over height in float, e.g. 640 by 360 gives about 1.78, which is passed to
                // gifView.setAspectRatio.
                val ratio = img.width * 1.0f / img.height
                // The GIF test runs on origin, the full file, not on the thumbnail; an animated
                // original shows the mark and the play button, and the play button carries origin
                // for loadGif.
                if (CommonUtils.isGifUrl(img.origin)) {
                    gifMarkView?.visibility = View.VISIBLE
                    gifPlayView?.visibility = View.VISIBLE
                    gifPlayView?.tag = img.origin
                } else {
                    gifMarkView?.visibility = View.GONE
                    gifPlayView?.visibility = View.GONE
                }
                gifView?.tag = img.origin
                gifView?.setImageURI(CommonUtils.getImageUrl(img.thumb))
                gifView?.setAspectRatio(ratio)
                gifView?.visibility = View.VISIBLE
                gifBgView?.visibility = View.VISIBLE
                isShowGif = true
            }
        }
        // Cloned after setupPersonView's edits, so the line3 anchor is layered on the player
        // layout rather than replacing it.
        applyConstraintSet.clone(this)
        if (!isShowGif) {
            applyConstraintSet.connect(R.id.line3, ConstraintSet.TOP, R.id.event_desc, ConstraintSet.BOTTOM, CommonUtils.dp2px(context, 20f))
            applyConstraintSet.applyTo(this)
            gifMarkView?.visibility = View.GONE
            gifPlayView?.visibility = View.GONE
            gifView?.visibility = View.GONE
            gifBgView?.visibility = View.GONE
        } else {
            applyConstraintSet.connect(R.id.line3, ConstraintSet.TOP, R.id.gif_bg, ConstraintSet.BOTTOM, CommonUtils.dp2px(context, 20f))
            applyConstraintSet.applyTo(this)
        }
        return isShowGif
    }

    /**
     * Loads the full animation into gifView with progress reporting, and CircleProgressView shows
     * the percent while bytes arrive.
     */
    private fun loadGif(url: String) {
        ImageLoaderManager.getInstance().loadWithProgress(context, url, gifView, true, object : ImageLoaderManager.LoadCallback() {
            override fun onSuccess(drawable: Drawable, isFromMemoryCache: Boolean) {
                super.onSuccess(drawable, isFromMemoryCache)
                // Success hides the ring as well as the finish flag does, so either signal ends
                // the progress display.
                circleProgressView?.visibility = View.GONE
            }
        }, { isFinish, percent, bytesRead, contentLength ->
            if (isFinish) {
                // Until the load finishes the ring stays visible with the latest percent; the
                // finish flag hides it.
                circleProgressView?.visibility = View.GONE
            } else {
                circleProgressView?.setProgress(percent)
                circleProgressView?.visibility = View.VISIBLE
            }
        })
    }
}
