/*
 * Builds a segmented row of radio buttons from a string array given as an XML attribute. init
 * reads three per-position layout resources, the initial-check flag and the array. onFinishInflate
 * then inflates one button per string, using the first layout for index 0, the end layout for the
 * last index and the middle layout for the rest, with a 2 px wide, full-height divider between
 * neighbours. Each button's tag and id equal its array index, so a checked id maps straight back
 * to its string.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.util.CommonUtils;

public class ComplexRadioGroup extends RadioGroup{
    private int firstBtnRef;
    private int middleBtnRef;
    private int endBtnRef;
    private boolean firstChecked;
    private String[] btnArrays;

    public ComplexRadioGroup(Context context) {
        super(context);
        init(null, 0);
    }

    public ComplexRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }


    /**
     * A missing layout attribute stays 0, firstChecked defaults to true, and btnArrays stays null
     * when btnsArrayRes is absent.
     */
    private void init(AttributeSet attrs, int defStyle) {

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ComplexRadioGroup, defStyle, 0);
        firstBtnRef = a.getResourceId(R.styleable.ComplexRadioGroup_firstBtnRes, 0);
        middleBtnRef=a.getResourceId(R.styleable.ComplexRadioGroup_middleBtnRes, 0);
        endBtnRef=a.getResourceId(R.styleable.ComplexRadioGroup_endBtnRes, 0);
        firstChecked=a.getBoolean(R.styleable.ComplexRadioGroup_firstChecked,true);

        int arrayRef=a.getResourceId(R.styleable.ComplexRadioGroup_btnsArrayRes, 0);
        if(arrayRef!=0){
            btnArrays=getResources().getStringArray(arrayRef);
        }
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // This runs when the group is inflated from XML, so the buttons are appended after any
        // children declared there; setupViews needs btnArrays to hold at least one string.
        setupViews();
        super.onFinishInflate();
    }

    private void  setupViews(){
        // Zero width with weight 1 splits the row evenly among the buttons, at a fixed height of
        // 27dp.
        LayoutParams layoutParams=new LayoutParams( 0, CommonUtils.dip2px(getContext(),27.0F),1);
        LayoutInflater layoutInflater= LayoutInflater.from(getContext());

        RadioButton startBtn= (RadioButton) layoutInflater.inflate(firstBtnRef,null);
        startBtn.setText(btnArrays[0]);
        startBtn.setTag(0);
        startBtn.setId(0);
        if(firstChecked) {
            startBtn.setChecked(true);
        }
        this.addView(startBtn,layoutParams);
        if(btnArrays.length==1){
            return;
        }

        ImageView imageView=new ImageView(getContext());
        imageView.setBackgroundColor(getResources().getColor(R.color.title));
        addView(imageView,new LayoutParams(2,-1));

        // Index 0 and the last index are built outside this loop. For 3 strings it runs once (i =
        // 1); for 2 strings it does not run, giving start, divider, end.
        for(int i=1,ln=btnArrays.length-1;i<ln;i++){
            RadioButton middleBtn= (RadioButton) layoutInflater.inflate(middleBtnRef,null);
            middleBtn.setText(btnArrays[i]);
            middleBtn.setTag(i);
            middleBtn.setId(i);
            this.addView(middleBtn,layoutParams);
            imageView=new ImageView(getContext());
            imageView.setBackgroundColor(getResources().getColor(R.color.title));
            addView(imageView,new LayoutParams(2,-1));
        }

        RadioButton endBtn= (RadioButton) layoutInflater.inflate(endBtnRef,null);
        endBtn.setText(btnArrays[btnArrays.length-1]);
        endBtn.setTag(btnArrays.length-1);
        endBtn.setId(btnArrays.length-1);
        this.addView(endBtn,layoutParams);
    }
}
