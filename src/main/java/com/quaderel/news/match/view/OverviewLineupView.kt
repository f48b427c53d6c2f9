/*
 * Renders a match's line-ups inside an inflated layout, choosing between a pitch-style diagram and
 * a two-column list. setupView is the single entry point: if showLine accepts both starting
 * elevens it fills the LineupsView with formation, team-age and weather header cells and then
 * player cells through showStartPlayer; otherwise setLineupList pairs the starters into rows for
 * the first FakeListView. Substitutes go to the second list whenever either side has any, and
 * showVenue ends the pass with venue, referee or forecast text. The child views are bound in
 * onFinishInflate, so setupView must run after inflation. Header cells are looked up again by tag
 * and old player cells are removed by side, so repeated calls update views instead of stacking
 * copies.
 */
package com.quaderel.news.match.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quaderel.news.R
import com.quaderel.news.entity.model.lineup.LineupListEntity
import com.quaderel.news.entity.model.lineup.LineupMatchPersonDataModel
import com.quaderel.news.entity.model.lineup.LineupMatchPersonModel
import com.quaderel.news.entity.model.lineup.LineupPersonModel
import com.quaderel.news.entity.model.preview.TeamModel
import com.quaderel.news.match.adapter.TournamentFakeAdapter
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.view.FakeListView
import com.quaderel.news.view.LocaleTextView

/**
 * Custom ConstraintLayout whose children come from XML. Every public behaviour runs through
 * setupView, which reads only its arguments and the child views bound at inflation.
 */
class OverviewLineupView : ConstraintLayout {
    /**
     * Child references stay null until onFinishInflate binds them; the safe calls below then skip
     * a missing child instead of throwing.
     */
    private var mLineupsTitleView: TextView? = null
    private var mSubTitleView: TextView? = null
    private var mLineupsView: LineupsView? = null
    private var mFake1ListView: FakeListView? = null
    private var mFake2ListView: FakeListView? = null
    private var mDescLayout: ConstraintLayout? = null
    private var mLocationTv: TextView? = null
    private var mUmpireTv: TextView? = null
    private var mProdictedView: TextView? = null

    constructor(context: Context?) : super(context!!) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) {}

    override fun onFinishInflate() {
        super.onFinishInflate()
        mLineupsTitleView = findViewById(R.id.lineups_title)
        mSubTitleView = findViewById(R.id.substitute_title)
        mLineupsView = findViewById(R.id.lineups_view)
        mFake1ListView = findViewById(R.id.fake_layout1)
        mFake2ListView = findViewById(R.id.fake_layout2)
        mDescLayout = findViewById(R.id.desc_layout)
        mLocationTv = findViewById(R.id.line_up_location)
        mUmpireTv = findViewById(R.id.line_up_umpire)
        mProdictedView = findViewById(R.id.line_up_predicted)
    }

    /**
     * The three arguments may all be null. A null person model falls through to the list branch,
     * where setLineupList returns null for the missing starters.
     */
    fun setupView(onClickListener: OnClickListener?, teamModel: TeamModel?, lineupMatchPersonModel: LineupMatchPersonModel?) {
        val personDataModel = lineupMatchPersonModel?.data
        val home = personDataModel?.home
        val away = personDataModel?.away
        mLineupsTitleView?.setText(lineupMatchPersonModel?.title)
        // Pitch layout only when both sides have a full positioned line-up, otherwise a plain list
        if (personDataModel != null && personDataModel.isDisplay() && showLine(personDataModel)) {
            mLineupsView?.visibility = View.VISIBLE
            // Default line width of 4 players, kept when a side has no formation string. It sets
            // the cell size in showStartPlayer.
            var home_max_num = 4
            if (!TextUtils.isEmpty(home?.formation)) {
                // A cell tagged "home_formation" from an earlier call is reused and only its text
                // is updated, so the diagram never holds two home formation cells.
                val home_formation_view = mLineupsView?.findViewWithTag<View>("home_formation")
                if (home_formation_view != null) {
                    val textView = home_formation_view.findViewById<View>(R.id.tv_2) as LocaleTextView
                    textView.setText(home?.formation)
                } else {
                    // Inflated with no parent, so the layout's own root layout_ attributes are
                    // dropped and addView gives the cell default params.
                    val view = LayoutInflater.from(context).inflate(R.layout.view_lineup_formation, null)
                    val linearLayout = view as LinearLayout
                    val simpleDraweeView = view.findViewById<ImageView>(R.id.iv_team_logo)!!
                    val teamLogo = teamModel?.home?.logo
                    simpleDraweeView.setImageURI(CommonUtils.getImageUri(teamLogo))
                    val textView = view.findViewById<View>(R.id.tv_2) as LocaleTextView
                    textView.setText(home?.formation)
                    linearLayout.visibility = View.VISIBLE
                    view.tag = "home_formation"
                    mLineupsView?.addView(view)
                }
                // Widest line of the formation, e.g. "4-2-3-1" gives 4 and "3-5-2" gives 5. A
                // formation without "-" gives 0, and then showStartPlayer draws no home players.
                home_max_num = getMaxLinePerson(home?.formation)
            }
            var away_max_num = 4
            if (!TextUtils.isEmpty(away?.formation)) {
                val away_formation_view = mLineupsView?.findViewWithTag<View>("away_formation")
                if (away_formation_view != null) {
                    val textView = away_formation_view.findViewById<View>(R.id.tv_2) as LocaleTextView
                    textView.setText(away?.formation)
                } else {
                    // Same build as the home formation cell, but with the away logo and the
                    // "away_formation" tag, which keeps the two sides apart on later calls.
                    val view = LayoutInflater.from(context).inflate(R.layout.view_lineup_formation, null)
                    val linearLayout = view as LinearLayout
                    val simpleDraweeView = view.findViewById<ImageView>(R.id.iv_team_logo)!!
                    val away_ : String? = teamModel?.away?.logo
                    simpleDraweeView.setImageURI(CommonUtils.getImageUri(away_, ))
                    val textView = view.findViewById<View>(R.id.tv_2) as LocaleTextView
                    textView.setText(away?.formation)
                    linearLayout.visibility = View.VISIBLE
                    view.tag = "away_formation"
                    mLineupsView?.addView(view)
                }
                away_max_num = getMaxLinePerson(away?.formation)
            }
            // The age/value cell is built when at least one of the two strings is present. Each
            // TextView is first hidden, then shown only if its own value is non-empty, so a reused
            // cell drops a value that has since disappeared.
            if (!TextUtils.isEmpty(teamModel?.home?.team_age) || !TextUtils.isEmpty(teamModel?.home?.team_market_value)) {
                val home_teamage_view = mLineupsView?.findViewWithTag<View>("home_teamage")
                if (home_teamage_view != null) {
                    val age_tv = home_teamage_view.findViewById<TextView>(R.id.tv_age)!!
                    val value_tv = home_teamage_view.findViewById<TextView>(R.id.tv_value)!!
                    age_tv.visibility = View.GONE
                    value_tv.visibility = View.GONE
                    if (!TextUtils.isEmpty(teamModel?.home?.team_age)) {
                        age_tv.visibility = View.VISIBLE
                        age_tv.text = teamModel?.home?.team_age
                    }
                    if (!TextUtils.isEmpty(teamModel?.home?.team_market_value)) {
                        value_tv.visibility = View.VISIBLE
                        value_tv.text = teamModel?.home?.team_market_value
                    }
                } else {
                    val view = LayoutInflater.from(context).inflate(R.layout.view_lineup_teamage, null)
                    val linearLayout = view as LinearLayout
                    val age_tv = view.findViewById<TextView>(R.id.tv_age)!!
                    val value_tv = view.findViewById<TextView>(R.id.tv_value)!!
                    linearLayout.visibility = View.VISIBLE
                    age_tv.visibility = View.GONE
                    value_tv.visibility = View.GONE
                    if (!TextUtils.isEmpty(teamModel?.home?.team_age)) {
                        age_tv.visibility = View.VISIBLE
                        age_tv.text = teamModel?.home?.team_age
                    }
                    if (!TextUtils.isEmpty(teamModel?.home?.team_market_value)) {
                        value_tv.visibility = View.VISIBLE
                        value_tv.text = teamModel?.home?.team_market_value
                    }
                    view.tag = "home_teamage"
                    mLineupsView?.addView(view)
                }
            }
            // Mirror of the home age/value block for the away side, keyed by the "away_teamage"
            // tag.
            if (!TextUtils.isEmpty(teamModel?.away?.team_age) || !TextUtils.isEmpty(teamModel?.away?.team_market_value)) {
                val away_teamage_view = mLineupsView?.findViewWithTag<View>("away_teamage")
                if (away_teamage_view != null) {
                    val age_tv = away_teamage_view.findViewById<TextView>(R.id.tv_age)!!
                    val value_tv = away_teamage_view.findViewById<TextView>(R.id.tv_value)!!
                    age_tv.visibility = View.GONE
                    value_tv.visibility = View.GONE
                    if (!TextUtils.isEmpty(teamModel?.away?.team_age)) {
                        age_tv.visibility = View.VISIBLE
                        age_tv.text = teamModel?.away?.team_age
                    }
                    if (!TextUtils.isEmpty(teamModel?.away?.team_market_value)) {
                        value_tv.visibility = View.VISIBLE
                        value_tv.text = teamModel?.away?.team_market_value
                    }
                } else {
                    val view = LayoutInflater.from(context).inflate(R.layout.view_lineup_teamage, null)
                    val linearLayout = view as LinearLayout
                    val age_tv = view.findViewById<TextView>(R.id.tv_age)!!
                    val value_tv = view.findViewById<TextView>(R.id.tv_value)!!
                    linearLayout.visibility = View.VISIBLE
                    age_tv.visibility = View.GONE // 隐藏
                    value_tv.visibility = View.GONE // 隐藏
                    if (!TextUtils.isEmpty(teamModel?.away?.team_age)) {
                        age_tv.visibility = View.VISIBLE
                        age_tv.text = teamModel?.away?.team_age
                    }
                    if (!TextUtils.isEmpty(teamModel?.away?.team_market_value)) {
                        value_tv.visibility = View.VISIBLE
                        value_tv.text = teamModel?.away?.team_market_value
                    }
                    view.tag = "away_teamage"
                    mLineupsView?.addView(view)
                }
            }
            val weather = personDataModel.weather
            val temperature = personDataModel.temperature
            // The weather cell is added when either weather or temperature text is present. An
            // empty value leaves that TextView's earlier text in place.
            if (!TextUtils.isEmpty(weather) || !TextUtils.isEmpty(temperature)) {
                val weather_view = mLineupsView?.findViewWithTag<View>("weather")
                if (weather_view != null) {
                    val weather_tv = weather_view.findViewById<TextView>(R.id.tv_1)!!
                    val temperature_tv = weather_view.findViewById<TextView>(R.id.tv_2)!!
                    if (!TextUtils.isEmpty(weather)) weather_tv.text = weather
                    if (!TextUtils.isEmpty(temperature)) temperature_tv.text = temperature
                } else {
                    val view = LayoutInflater.from(context).inflate(R.layout.view_lineup_weather, null)
                    val linearLayout = view as LinearLayout
                    val weather_tv = view.findViewById<TextView>(R.id.tv_1)!!
                    val temperature_tv = view.findViewById<TextView>(R.id.tv_2)!!
                    // Both lines of the weather cell are right-aligned inside their LinearLayout.
                    // The params are assigned back so the new gravity takes effect.
                    val weatherParams = weather_tv.layoutParams as LinearLayout.LayoutParams
                    val temperatureParams = temperature_tv.layoutParams as LinearLayout.LayoutParams
                    weatherParams.gravity = Gravity.RIGHT
                    temperatureParams.gravity = Gravity.RIGHT
                    weather_tv.layoutParams = weatherParams
                    temperature_tv.layoutParams = temperatureParams
                    if (!TextUtils.isEmpty(weather)) weather_tv.text = weather
                    if (!TextUtils.isEmpty(temperature)) temperature_tv.text = temperature
                    linearLayout.visibility = View.VISIBLE
                    view.tag = "weather"
                    mLineupsView?.addView(view)
                }
            }
            // Starters are drawn after all header cells, so in the container's child order the
            // player cells follow the headers.
            val homeStartData = home?.start
            showStartPlayer(onClickListener, homeStartData, teamModel?.home?.logo, "home", home_max_num)
            val awayStartData = away?.start
            showStartPlayer(onClickListener, awayStartData, teamModel?.away?.logo, "away", away_max_num)
        } else {
            // List fallback: home and away starters share rows, one row per index.
            mFake1ListView?.visibility = View.VISIBLE
            val list = setLineupList(teamModel, home?.start, away?.start)
            val adapter = TournamentFakeAdapter(context, onClickListener, list)
            mFake1ListView?.setAdapter(adapter)
        }
        if ((home?.sub != null && home.sub.isNotEmpty()) || (away?.sub != null && away.sub.isNotEmpty())) {
            // The substitutes heading is shown only when one of the starter areas is visible. The
            // substitutes list itself is shown either way.
            val ishide = mLineupsView?.visibility == View.GONE && mFake1ListView?.visibility == View.GONE
            if (!ishide) {
                mSubTitleView?.visibility = View.VISIBLE
            }
            mFake2ListView?.visibility = View.VISIBLE
            // A side without substitutes gets an empty list here, so pairing still works and only
            // a null teamModel makes setLineupList return null.
            val list = setLineupList(teamModel, home?.sub ?: ArrayList(), away?.sub ?: ArrayList())
            val adapter = TournamentFakeAdapter(context, onClickListener, list)
            mFake2ListView?.setAdapter(adapter)
        }
        //场地 裁判
        showVenue(personDataModel?.venue, personDataModel?.referrerName, personDataModel?.isForecast)
    }

    /**
     * Two modes. For a forecast the "predicted" label and a fixed notice take the umpire slot, its
     * compound drawables are cleared, and referrerName is ignored. Otherwise the description block
     * is hidden when venue and referee are both empty, and shown with whichever of the two is
     * present.
     */
    private fun showVenue(venue: String?, referrerName: String?, isForecast: Boolean?) {
        if (isForecast == true) {
            mProdictedView?.visibility = View.VISIBLE
            mUmpireTv?.text = "Line-ups will be confirmed about\n1 hour before the game."
            mUmpireTv?.setCompoundDrawables(null, null, null, null)
            mDescLayout?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(venue)) {
                mLocationTv?.text = venue
                mLocationTv?.visibility = View.VISIBLE
            }
        } else {
            if (TextUtils.isEmpty(venue) && TextUtils.isEmpty(referrerName)) {
                mDescLayout?.visibility = View.GONE
            } else {
                mDescLayout?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(venue)) {
                    mLocationTv?.text = venue
                    mLocationTv?.visibility = View.VISIBLE
                }
                if (!TextUtils.isEmpty(referrerName)) {
                    mUmpireTv?.text = referrerName
                    mUmpireTv?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Draws one side's starters as square cells. place ("home" or "away") is written into each
     * model, so later calls can find that side's cells and remove them.
     */
    private fun showStartPlayer(onClickListener: OnClickListener?, homeStartData: MutableList<LineupPersonModel?>?, logo: String?, place: String, max_num: Int) {
        // Player cells from an earlier call for this side are removed before drawing again.
        mLineupsView?.let { parent ->
            for (i in parent.childCount - 1 downTo 0) {
                // Walking from the last index down means removeViewAt never shifts a child that is
                // still to be checked.
                val child = parent.getChildAt(i)
                if (child is LineupsItemView && (child.tag as? LineupPersonModel)?.place == place) parent.removeViewAt(i)
            }
        }
        // A width of 0 would divide by zero in the next line, so the method returns before it.
        if (homeStartData == null || max_num == 0) return
        // Cell edge in pixels, one line's share of the screen width less a 24dp margin. For
        // example, if those give 1080 and 72, a 4-player line makes 1008 / 4 = 252 px squares.
        val size = (CommonUtils.getScreenWidth(context) - CommonUtils.dip2px(context, 24f)) / max_num
        for (lineupPersonModel in homeStartData) {
            if (lineupPersonModel != null) {
                // The model is changed in place. place marks the side for the removal loop above,
                // and team_logo is set before setData runs.
                lineupPersonModel.place = place
                lineupPersonModel.team_logo = logo
                // Inflated against mLineupsView without attaching, so the root's layout params
                // exist and width and height can be overridden before addView.
                val view = LayoutInflater.from(context).inflate(R.layout.item_lineup_player, mLineupsView, false)
                val itemView = view as LineupsItemView
                itemView.setData(lineupPersonModel)
                itemView.layoutParams.width = size
                itemView.layoutParams.height = size
                mLineupsView?.addView(itemView)
                itemView.setOnClickListener(onClickListener)
                // The tag is the model itself. The removal loop reads its place on the next call.
                itemView.setTag(lineupPersonModel)
            }
        }
    }

    /**
     * The pitch layout needs exactly 11 starters on each side, each with a non-empty position_x
     * and position_y. Any side with 10 or 12 players, or one unplaced player, sends setupView to
     * the list branch.
     */
    private fun showLine(model: LineupMatchPersonDataModel): Boolean {
        val home_start = model.home?.start
        if (home_start == null || home_start.size != 11) {
            return false
        }
        for (lineupPersonModel in home_start) {
            if (TextUtils.isEmpty(lineupPersonModel.position_x) || TextUtils
                            .isEmpty(lineupPersonModel.position_y)) {
                return false
            }
        }
        val away_start = model.away?.start
        if (away_start == null || away_start.size != 11) {
            return false
        }
        for (lineupPersonModel in away_start) {
            if (TextUtils.isEmpty(lineupPersonModel.position_x) || TextUtils
                            .isEmpty(lineupPersonModel.position_y)) {
                return false
            }
        }
        return true
    }

    /**
     * Pairs the two lists by index into rows as long as the longer list. With 11 home and 10 away
     * players, row 10 has a home player and no away one. Returns null if any argument is null.
     */
    private fun setLineupList(
            teamModel: TeamModel?,
            homeList: MutableList<LineupPersonModel?>?,
            awayList: MutableList<LineupPersonModel?>?,
    ): MutableList<LineupListEntity>? {
        if (teamModel == null || homeList == null || awayList == null) return null
        val list: MutableList<LineupListEntity> = ArrayList()
        // The row count is the larger of the two sizes. Equal sizes take the away size, which is
        // the same number.
        val limit: Int = if (homeList.size > awayList.size) {
            homeList.size
        } else {
            awayList.size
        }
        for (i in 0 until limit) {
            val model = LineupListEntity()
            // A row whose index is beyond one side's list leaves that side's model unset.
            if (homeList.size > i) {
                model.mHomePersonModel = homeList[i]
            }
            if (awayList.size > i) {
                model.mAwayPersonModel = awayList[i]
            }
            list.add(model)
        }
        return list
    }

    /**
     * Splits the formation on "-" and returns the largest player count among the parts, e.g.
     * "4-4-2" gives 4. Parts that are empty or not all digits after trimming are skipped. A null
     * formation, or one with no "-", gives 0.
     */
    private fun getMaxLinePerson(formation: String?): Int {
        var max = 0
        if (formation == null || !formation.contains("-")) return max
        val arr = formation.split("-").toTypedArray()
        for (tmp in arr) {
            if (TextUtils.isEmpty(tmp)) continue
            var start = 0
            var end = tmp.length - 1
            var i: Int
            var findStart = false
            i = 0
            // Trim whitespace and control characters from both ends
            while (i <= end) {
                // The scan first moves i right past leading characters with code 32 or below. Once
                // a visible character is found, it moves end left past trailing ones and stops at
                // the first visible character.
                val ch = if (findStart) end else i
                if (tmp[ch].code <= 32) {
                    if (!findStart) {
                        i++
                        continue
                    }
                    end--
                } else {
                    if (findStart) {
                        break
                    }
                    findStart = true
                }
            }
            // end becomes exclusive for subSequence. For " 4 ", i stops at 1 and end at 1, so
            // subSequence(1, 2) gives "4".
            start = i
            end = end + 1
            val str = tmp.subSequence(start, end).toString()
            // Only all-digit parts are parsed, so a part like "4a" never reaches toInt.
            if (TextUtils.isDigitsOnly(str)) {
                val persons = str.toInt()
                if (persons > max) max = persons
            }
        }
        return max
    }
}
