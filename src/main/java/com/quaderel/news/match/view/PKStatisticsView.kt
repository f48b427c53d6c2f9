/*
 * Builds home-versus-away statistic rows from a list of OverviewStatisticItemModel.
 * setupView(list) skips items whose two values are both zero. For each remaining item it inflates
 * an icon row when event_img is set, or a bar row otherwise, fills it through initImgView or
 * initView, and appends it at full width. Bar rows give four ProgressBars one shared maximum and
 * show only the pair that matches the leading side.
 */
package com.quaderel.news.match.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R
import com.quaderel.news.entity.model.overview.OverviewStatisticItemModel
import com.quaderel.news.match.adapter.ImgStatisticsAdapter
import com.quaderel.news.view.LocaleTextView

class PKStatisticsView : LinearLayout{
    private val mContext : Context
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        this.mContext = context
    }

    /**
     * Public entry point. A null or empty list returns before removeAllViews, so rows from an
     * earlier call stay on screen. Any other list rebuilds every row from scratch, in list order.
     */
    fun setupView(list: List<OverviewStatisticItemModel>?) {
         if(list == null || list.isEmpty()){
            return
         }
        removeAllViews()
        val size = list.size
        for(i in 0 until size){
            val item = list.get(i)
            if(item == null){
                continue
            }
            // Rows with 0 on both sides are dropped. While values are non-negative, this means a
            // bar row never gets a ProgressBar maximum of 0.
            if(item.away_team_value == 0 && item.home_team_value == 0){
                continue
            }
            if(!TextUtils.isEmpty(item.event_img)){
                //设置icon的统计
                setupImgView(item)
            }else{
                //直接设置文本
                setupView(list.get(i))
            }


        }
    }

    private fun setupView(data: OverviewStatisticItemModel) {
        var vParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        // The row is inflated with a null parent, so the layout's own root params are dropped. The
        // MATCH_PARENT width and WRAP_CONTENT height params set below are what addView uses.
        val view = LinearLayout.inflate(mContext, R.layout.item_match_statistics,null)
        initView(view,data)
        view.layoutParams = vParams
        addView(view)
    }

    private fun setupImgView(data: OverviewStatisticItemModel) {
        var vParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        val view = LinearLayout.inflate(mContext, R.layout.item_match_img_statistics_con,null)
        initImgView(view,data)
        view.layoutParams = vParams
        addView(view)
    }

    private fun initImgView(view: View, data: OverviewStatisticItemModel) {
        val leftTeamValue = data.home_team_value // 主队数值，一队的数值
        val rightTeamValue = data.away_team_value // 客队数值，二队的数值
        val leftScore : LocaleTextView = view.findViewById(R.id.left_score)!!
        val middleTitle = view.findViewById<TextView>(R.id.middle_title)!!
        val rightScore : LocaleTextView = view.findViewById(R.id.right_score)!!
        val rvLeft : RecyclerView = view.findViewById(R.id.rv_left)!!
        val rvRight : RecyclerView = view.findViewById(R.id.rv_right)!!
        // Each side has seven columns. The left grid uses RtlGridLayoutManager and the right grid
        // uses the stock GridLayoutManager.
        rvLeft.layoutManager = RtlGridLayoutManager(mContext,7)
        rvRight.layoutManager = GridLayoutManager(mContext,7)
        leftScore.text = leftTeamValue.toString()
        rightScore.text = rightTeamValue.toString()
        middleTitle.text = data.name

        rvLeft.adapter = ImgStatisticsAdapter(mContext,data.event_img,leftTeamValue)
        rvRight.adapter = ImgStatisticsAdapter(mContext,data.event_img,rightTeamValue)
    }

    private fun initView(view: View, data: OverviewStatisticItemModel) {
        val leftTeamValue = data.home_team_value // 主队数值，一队的数值
        val rightTeamValue = data.away_team_value // 客队数值，二队的数值
        // This is the maximum for all four bars. It starts as the sum and is replaced by
        // total_value only if that exceeds each side on its own. With home 6 and away 4:
        // total_value 0 gives 10, total_value 12 gives 12, and total_value 8 gives 8 even though
        // the sum is 10.
        var totalValue = leftTeamValue + rightTeamValue
        if(data.total_value > leftTeamValue && data.total_value > rightTeamValue){
            //如果总的比双方的数据都大,显示总的数值
            totalValue = data.total_value
        }
        val leftScore : LocaleTextView = view.findViewById(R.id.left_score)!!
        val middleTitle = view.findViewById<TextView>(R.id.middle_title)!!
        val rightScore : LocaleTextView = view.findViewById(R.id.right_score)!!
        val leftProgress : ProgressBar = view.findViewById<View>(R.id.progress_bar_left) as ProgressBar
        val leftProgressFail : ProgressBar= view.findViewById<View>(R.id.progress_bar_left_fail) as ProgressBar
        val rightProgress : ProgressBar = view.findViewById<View>(R.id.progress_bar_right) as ProgressBar
        val rightProgressFail : ProgressBar= view.findViewById<View>(R.id.progress_bar_right_fail) as ProgressBar
        leftScore.text = leftTeamValue.toString()
        rightScore.text = rightTeamValue.toString()
        middleTitle.text = data.name
        leftProgressFail.max  = totalValue
        leftProgress.max = totalValue
        rightProgress.max = totalValue
        rightProgressFail.max = totalValue
        // Only two of the four bars are visible at once, picked by which side is larger. The other
        // two are GONE, so they take no space.
        if(leftTeamValue > rightTeamValue){
            leftProgressFail.visibility = View.GONE
            rightProgress.visibility = View.GONE
            leftProgress.visibility = View.VISIBLE
            rightProgressFail.visibility = View.VISIBLE
            // Left leads: with 6 vs 4 and a maximum of 10, progress_bar_left gets 10 - 6 = 4 and
            // progress_bar_right_fail gets 4. When the maximum is the sum, the maximum minus the
            // left value equals the right value.
            leftProgress.progress = totalValue - leftTeamValue
            rightProgressFail.progress = rightTeamValue

        }else if(leftTeamValue < rightTeamValue){
            leftProgressFail.visibility = View.VISIBLE
            rightProgress.visibility = View.VISIBLE
            leftProgress.visibility = View.GONE
            rightProgressFail.visibility = View.GONE
            // Right leads: with 3 vs 7 and a maximum of 10, progress_bar_left_fail gets 10 - 3 = 7
            // and progress_bar_right gets 7.
            leftProgressFail.progress = totalValue - leftTeamValue
            rightProgress.progress = rightTeamValue

        }else{
            // Tie: the plain left and right bars both show, each filled with its own value, for
            // example 5 and 5 out of 10.
            leftProgress.visibility = View.VISIBLE
            rightProgress.visibility = View.VISIBLE
            leftProgressFail.visibility = View.GONE
            rightProgressFail.visibility = View.GONE
            leftProgress.progress = leftTeamValue
            rightProgress.progress = rightTeamValue
        }
    }
}
