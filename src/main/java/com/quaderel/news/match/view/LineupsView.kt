/*
 * Draws a football pitch and places lineup children on it, with the home side in the upper half
 * and the away side mirrored into the lower half. onMeasure fixes the height from the width.
 * onLayout then turns each player marker's and event badge's pitch coordinates into pixels through
 * getXY, and places other children by their String tag at fixed corners of either half. onDraw
 * strokes the border, halfway line, centre circle and both pairs of boxes with one shared paint.
 * All insets come from getLineWidth, so children sit just inside the drawn border.
 */
package com.quaderel.news.match.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quaderel.news.util.CommonUtils

class LineupsView(context: Context?,attrs: AttributeSet?,defStyleAttr: Int)
    :FrameLayout(context!!,attrs,defStyleAttr){

    constructor(context: Context?,attrs: AttributeSet?):this(context,attrs,0)
    constructor(context: Context?):this(context,null,0)

    /**
     * Line thickness in dp; the paint stroke and getLineWidth both convert it to the same pixel
     * value.
     */
    private val lineWidth=1
    private val mLineColor="#80FFFFFF"
    private val mPaint:Paint


    init{
        // FrameLayout skips onDraw by default, so without this the pitch markings would never
        // appear.
        setWillNotDraw(false)
        mPaint= Paint()
        mPaint.color=Color.parseColor(mLineColor)
        mPaint.strokeWidth=CommonUtils.dip2px(context,lineWidth.toFloat()).toFloat()
        mPaint.style=Paint.Style.STROKE
        mPaint.isAntiAlias=true
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure measures the children, whose sizes onLayout reads; the height spec is
        // then ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mWidth=MeasureSpec.getSize(widthMeasureSpec)
        // For a width of 400 px the height is 400*2.5+180 = 1180 px.
        val mHeight=(mWidth*2.5f).toInt()+180
        setMeasuredDimension(mWidth,mHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val childCount=childCount
        val mWidth=measuredWidth
        val mHeight=measuredHeight
        if(childCount>0){
            for(i in 0 until childCount){
                val childView=getChildAt(i)
                val childWidth=childView.measuredWidth
                val childHeight=childView.measuredHeight
                var childX=0
                var childY=0
                if(childView is LineupsItemView){
                    // The pitch centre sits at the child's centre, kept inside the top and bottom
                    // edges.
                    val coordinates=getXY(childView.personX,childView.personY,childView.isAway())
                    childX=coordinates[0]-childWidth/2
                    childY=coordinates[1]-childHeight/2
                    // Only the vertical position is clamped; a marker near a side line can still
                    // extend past the left or right edge.
                    if(childY+childHeight>mHeight){
                        childY=mHeight-childHeight
                    }
                    if(childY<0){
                        childY=0
                    }
                    childView.layout(childX,childY,childX+childWidth,childY+childHeight)
                }else if(childView is LineupsEventView){
                    val coordinates=getXY(childView.positionX,childView.positionY,childView.isAway())
                    // The -1 values act as a sentinel: an eventPosition other than 1 or 2 leaves
                    // the event view unlaid.
                    var eventX=-1
                    var eventY=-1
                    // Position 1 puts the badge 5dp right of and 36dp above the player's point;
                    // position 2 puts it 5dp right and only 4dp above.
                    if(childView.eventPosition==1){
                        eventX=coordinates[0]+CommonUtils.dip2px(context,5f)
                        eventY=coordinates[1]
                        eventY-= CommonUtils.dip2px(context,36f)
                    }else if(childView.eventPosition==2){
                        eventX=coordinates[0]+CommonUtils.dip2px(context,5f)
                        eventY=coordinates[1]
                        eventY-=CommonUtils.dip2px(context,4f)
                    }
                    if(eventX!=-1 && eventY!=-1){
                        childView.layout(eventX,eventY,eventX+childWidth,eventY+childHeight)
                    }
                }else{
                    // Every other child must carry a String tag; a tag not listed below leaves
                    // that child unlaid.
                    when(childView.tag as String){
                        "weather"->{
                            // Weather and home prediction get the same top-right slot, so both
                            // would overlap if present together.
                            childX=mWidth-getLineWidth()-CommonUtils.dip2px(context,6f)-childWidth
                            childY=getLineWidth()+ CommonUtils.dip2px(context,3f)
                            childView.layout(childX,childY,childX+childWidth,childY+childHeight)
                        }
                        "home_prediction"->{
                            childX=mWidth-getLineWidth()-CommonUtils.dip2px(context,6f)-childWidth
                            childY=getLineWidth()+CommonUtils.dip2px(context,3f)
                            childView.layout(childX,childY,childX+childWidth,childY+childHeight)
                        }
                        "away_prediction"->{
                            childX=measuredWidth-getLineWidth()-CommonUtils.dip2px(context,6f)-childWidth
                            // This is the top-right corner of the lower half, just below the
                            // halfway line.
                            childY=mHeight/2+getLineWidth()+CommonUtils.dip2px(context,3f)
                            childView.layout(childX,childY,childX+childWidth,childY+childHeight)
                        }
                        "home_formation"-> {
                            childX=getLineWidth()+CommonUtils.dip2px(context,6f)
                            childY=mHeight/2-getLineWidth()-CommonUtils.dip2px(context,3f)
                            // The formation is anchored by its bottom edge just above the halfway
                            // line, so it grows upward into the home half.
                            childView.layout(childX,childY-childHeight,childX+childWidth,childY)
                            (childView as LinearLayout).gravity=Gravity.BOTTOM
                        }
                        "away_formation"->{
                            childX=getLineWidth()+CommonUtils.dip2px(context,6f)
                            childY=(mHeight/2)+getLineWidth()+CommonUtils.dip2px(context,3f)
                            childView.layout(childX,childY,childX+childWidth,childY+childHeight)
                        }
                        "home_teamage"->{
                            childX=mWidth-getLineWidth()-CommonUtils.dip2px(context,6f)
                            childY=(mHeight/2)-getLineWidth()-CommonUtils.dip2px(context,3f)
                            // Anchored by its bottom-right corner just above the halfway line,
                            // mirroring the home formation on the right.
                            childView.layout(childX-childWidth,childY-childHeight,childX,childY)
                            (childView as LinearLayout).gravity=Gravity.BOTTOM or Gravity.END
                        }
                        "away_teamage"->{
                            childX=mWidth-getLineWidth()-CommonUtils.dip2px(context,6f)
                            childY=(mHeight/2)+getLineWidth()+CommonUtils.dip2px(context,3f)
                            childView.layout(childX-childWidth,childY,childX,childY+childHeight)
                            (childView as LinearLayout).gravity=Gravity.END
                        }
                        else->{

                        }
                    }
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height=measuredHeight
        val width=measuredWidth
        // Inset by half the stroke so the whole border line stays inside the view instead of being
        // clipped at the edges.
        canvas.drawRect(getLineWidth()/2f,getLineWidth()/2f,width-getLineWidth()/2f,height-getLineWidth()/2f,mPaint)
        canvas.drawLine(getLineWidth().toFloat(),height/2f,(measuredWidth-getLineWidth()).toFloat(),height/2f,mPaint)
        // The centre circle's radius is a seventh of the width, e.g. 40 px on a 280 px pitch.
        canvas.drawCircle(width/2f,height/2f,width/7f,mPaint)
        // The paint is shared, so it is switched to FILL only for the centre spot and back to
        // STROKE for the box lines that follow.
        mPaint.style=Paint.Style.FILL
        canvas.drawCircle(width/2f,height/2f,8f,mPaint)
        mPaint.style=Paint.Style.STROKE
        // For a 280 px width the penalty box spans x 60..220 and reaches 60 px deep; the goal box
        // below spans 110..170 and 20 px deep.
        canvas.drawLine(3*measuredWidth/14f,getLineWidth().toFloat(),3*measuredWidth/14f,3*measuredWidth/14f+getLineWidth(),mPaint)
        canvas.drawLine(11*measuredWidth/14f,getLineWidth().toFloat(),11*measuredWidth/14f,3*measuredWidth/14f+getLineWidth(),mPaint)
        canvas.drawLine(3*measuredWidth/14f+getLineWidth()/2f,3*measuredWidth/14f+getLineWidth()/2f,11*measuredWidth/14f-getLineWidth()/2f,3*measuredWidth/14f+getLineWidth()/2f,mPaint)
        canvas.drawLine(11*measuredWidth/28f,getLineWidth().toFloat(),11*measuredWidth/28f,width/14f+getLineWidth(),mPaint)
        canvas.drawLine(17*measuredWidth/28f,getLineWidth().toFloat(),17*measuredWidth/28f,width/14f+getLineWidth(),mPaint)
        canvas.drawLine(11*measuredWidth/28f+getLineWidth()/2f,width/14f+getLineWidth()/2f,17*measuredWidth/28f-getLineWidth()/2f,width/14f+getLineWidth()/2f,mPaint)
        // The bottom boxes mirror the top ones, measured up from the bottom border.
        canvas.drawLine(3*measuredWidth/14f,(measuredHeight-getLineWidth()).toFloat(),3*measuredWidth/14f,height-3*measuredWidth/14f-getLineWidth(),mPaint)
        canvas.drawLine(11*measuredWidth/14f,(measuredHeight-getLineWidth()).toFloat(),11*measuredWidth/14f,height-3*measuredWidth/14f-getLineWidth(),mPaint)
        canvas.drawLine(3*measuredWidth/14f+getLineWidth()/2f,height-3*measuredWidth/14f-getLineWidth()/2f,11*measuredWidth/14f-getLineWidth()/2f,height-3*measuredWidth/14f-getLineWidth()/2f,mPaint)
        canvas.drawLine(11*measuredWidth/28f,(measuredHeight-getLineWidth()).toFloat(),11*measuredWidth/28f,height-width/14f-getLineWidth(),mPaint)
        canvas.drawLine(17*measuredWidth/28f,(measuredHeight-getLineWidth()).toFloat(),17*measuredWidth/28f,height-width/14f-getLineWidth(),mPaint)
        canvas.drawLine(11*measuredWidth/28f+getLineWidth()/2f,height-width/14f-getLineWidth()/2f,17*measuredWidth/28f-getLineWidth()/2f,height-width/14f-getLineWidth()/2f,mPaint)
    }

    private fun getWidthWithoutLine():Int{
        return measuredWidth-2*getLineWidth()
    }

    private fun getHeightWithoutLine():Int {
        // The height of one half of the pitch, since getXY scales y units into half the view.
        return measuredHeight/2-2* getLineWidth()
    }

    private fun getLineWidth():Int{
        return CommonUtils.dip2px(context,lineWidth.toFloat())
    }

    /**
     * For width 400, height 1180 and a 1 px line, home (50,54) maps to (1+50*398/101,
     * 1+54*588/108) = (198, 295); away y 54 becomes 216-54 = 162 and maps to 883.
     */
    private fun getXY(personX:Int,personY:Int,isAway:Boolean):IntArray{
        var x=personX
        var y=personY
        if(isAway){
            x= mProportion-x
            y= mProportionH *2-y
        }
        return intArrayOf(getLineWidth()+x* getWidthWithoutLine()/ mProportion,getLineWidth()+y* getHeightWithoutLine()/ mProportionH)
    }

    companion object{
        /**
         * Divisors that scale personX into the width and personY into one half's height.
         */
        private const val mProportion=101
        private const val mProportionH=108
    }



}
