/*
 * Fills a list of betting odds rows from OddsDataModel entries, with a header row fixed at
 * position 0. setOddsList and setOddsFormat replace state and refresh every row, while
 * setFormatEnabled only changes a flag read at bind time. Binding runs from onBindViewHolder
 * through bindOddsItem to setOddsText, which turns each decimal string into fractional or signed
 * form when formatting is on and oddsFormat asks for it. Odds rows carry the click listener passed
 * in and alternate background colors by position.
 */
package com.quaderel.news.match.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaderel.news.R
import com.quaderel.news.model.match_odds.OddsDataModel
import com.quaderel.news.util.TimeUtils
import com.quaderel.news.view.LocaleTextView
import com.alnodor.news.core.utils.sizeOrDefault

import java.math.BigDecimal

import kotlin.math.pow

class OddsAdapter(
    private val context: Context,
    private val clickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var oddsList: List<OddsDataModel?>? = ArrayList()
    private var layoutInflater: LayoutInflater? = LayoutInflater.from(context)

    // 1: fractional odds, 2: signed (moneyline) odds, anything else: decimal as given
    private var oddsFormat: Int = 0
    /**
     * Off by default, so strings show as given until setFormatEnabled(true) is called and the
     * format is 1 or 2.
     */
    private var formatEnabled: Boolean = false

    @SuppressLint("NotifyDataSetChanged")
    fun setOddsFormat(format: Int) {
        this.oddsFormat = format
        notifyDataSetChanged()
    }

    /**
     * No refresh is requested, so the flag reaches only rows bound after this call.
     */
    fun setFormatEnabled(enabled: Boolean) {
        formatEnabled = enabled
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setOddsList(list: List<OddsDataModel?>?) {
        this.oddsList = list
        notifyDataSetChanged()
    }

    /**
     * The list index equals the adapter position, so element 0 sits under the header slot; a null
     * list gives null, and an index past the end throws from List.get.
     */
    fun getOddsAt(position: Int): OddsDataModel? {
        var odds: OddsDataModel? = null
        if (oddsList != null) {
            odds = oddsList?.get(position)
        }
        return odds
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return oddsList?.sizeOrDefault() ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                // Only type 0 views get the click listener, so the header row does not report
                // clicks through it.
                val view: View = layoutInflater!!.inflate(R.layout.item_odds, null)
                val itemViewHolder: OddsViewHolder = OddsViewHolder(view)
                view.setOnClickListener(clickListener)
                return itemViewHolder
            }
            1 -> {
                val view: View = layoutInflater!!.inflate(R.layout.item_odds_header, null)
                return ItemViewHolder(view)
            }
            else -> {
                return super.createViewHolder(parent, viewType)
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Only odds rows are bound; the header keeps the content of its inflated layout.
        when (getItemViewType(position)) {
            0 -> {
                bindOddsItem(holder as OddsViewHolder, getOddsAt(position), position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is the header; every other position gets type 0, the RecyclerView.Adapter
        // default, which is an odds row.
        return if (position == 0) 1 else super.getItemViewType(position)
    }

    fun bindOddsItem(
        holder: OddsViewHolder,
        model: OddsDataModel?,
        position: Int
    ) {
        // A null entry blanks every text but leaves the background as the recycled view had it.
        if (model == null) {
            holder.company?.text = ""

            holder.homeFirst.setText("")
            holder.homeLast.setText("")

            holder.drawFirst.setText("")
            holder.drawLast.setText("")

            holder.awayFirst.setText("")
            holder.awayLast.setText("")

            holder.timeUpdate?.text = ""
            return
        }

        // Even positions get color_match_odds_item and odd ones white; since position 0 is the
        // header, the first odds row at 1 is white and row 2 is tinted.
        if (position % 2 == 0) {
            holder.parent?.setBackgroundColor(context.resources.getColor(R.color.color_match_odds_item))
        } else {
            holder.parent?.setBackgroundColor(context.resources.getColor(R.color.white))
        }

        if (model.company != null) {
            holder.company?.text = model.company?.name
        } else {
            holder.company?.text = ""
        }
        if (model.odds != null) {
            if (model.odds?.last != null) {
                holder.homeFirst.setOddsText(model.odds.last.home)
                holder.drawFirst.setOddsText(model.odds.last.draw)
                holder.awayFirst.setOddsText(model.odds.last.away)

            }

            if (model.odds?.first != null) {
                holder.homeLast.setOddsText(model.odds.first.home)
                holder.drawLast.setOddsText(model.odds.first.draw)
                holder.awayLast.setOddsText(model.odds.first.away)

                // The time comes from last when present, otherwise from first, and is written only
                // inside this branch.
                val formattedDate = TimeUtils.formatTimestamp((model.odds.last ?: model.odds.first).timestamp, false, true, true, false)
                // Splitting at the comma puts the formatted date and time on separate lines.
                val newDate = formattedDate.replace(", ", "\n")

                holder.timeUpdate?.text = newDate
            }
        } else {
            holder.homeFirst.setText("")
            holder.homeLast.setText("")
            holder.drawFirst.setText("")
            holder.drawLast.setText("")
            holder.awayFirst.setText("")
            holder.awayLast.setText("")
            holder.timeUpdate?.text = ""
        }
    }

    private fun TextView.setOddsText(decimal: String) {
        val value = if (formatEnabled) {
            when (this@OddsAdapter.oddsFormat) {
                1 -> decimal.toFractionOdds()
                2 -> decimal.decimalToHandicap()
                else -> decimal
            }
        } else {
            decimal
        }
        if (this is LocaleTextView) {
            this.setText(value)
        } else {
            this.text = value
        }
    }

    // Decimal odds to the signed form: below 2.0 negative, otherwise positive
    private fun String.decimalToHandicap(): String {
        var value = 0.0
        try {
            value = this.toDouble()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // An unparsable string leaves value at 0.0, and 1.0 would divide by zero below, so both
        // show as --.
        if (value == 0.0 || value == 1.0) {
            return "--"
        }
        // Example: 1.5 gives 100 / 0.5 = 200, shown as -200; 2.5 gives 1.5 * 100 = 150, shown as
        // 150; exactly 2.0 gives 100.
        return if (value < 2) {
            val result = 100 / (value - 1)
            "-" + BigDecimal(result).setScale(0, BigDecimal.ROUND_HALF_UP).toInt()
        } else {
            val result = (value - 1) * 100
            BigDecimal(result).setScale(0, BigDecimal.ROUND_HALF_UP).toInt().toString()
        }
    }

    private fun String.toFractionOdds(): String {
        if (TextUtils.isEmpty(this)) {
            return ""
        }
        // Example: 2.5 splits into 2 and 5, giving a = 2 * 10 + 5 = 25, b = 10 and gcd 5, so the
        // result is 5/2; 2.50 gives 250/100, also 5/2.
        val array = this.split("\\.".toRegex()).toTypedArray()
        // Without a dot the string is returned as it is.
        if (array.size == 1) {
            return array[0]
        }
        // A part that is not an integer makes toInt throw NumberFormatException, and nothing here
        // catches it.
        val first = array[0].toInt()
        val last = array[1].toInt()
        // 3.0 and 3.00 both return 3.
        if (last == 0) {
            return java.lang.String.valueOf(first)
        }
        // Scaling by 10 to the number of fractional digits keeps leading zeros: 1.05 gives a = 105
        // and b = 100, reduced by 5 to 21/20.
        val a = (first * 10.0.pow(array[1].length) + last).toInt()
        val b = 10.0.pow(array[1].length).toInt()
        val l = gcd(a, b)
        return "${a / l}/${b / l}"
    }


    // Largest common divisor of a and b not above a; 1 when a is below 1
    private fun gcd(a: Int, b: Int): Int {
        var result = 1
        // Trial division over 1..a, so the cost grows with a; gcd(25, 10) ends with 5 as the last
        // common factor.
        for (factor in 1..a) {
            if (a % factor == 0 && b % factor == 0) {
                result = factor
            }
        }
        return result
    }

}
