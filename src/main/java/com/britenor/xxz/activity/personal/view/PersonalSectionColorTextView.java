/*
 * Colors one run of a text view's text using inline markup such as [color=#FF0000]5[/color]
 * points. The markup is removed, and the enclosed text, here "5" at 0..1, is shown in that color.
 */
package com.britenor.xxz.activity.personal.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.britenor.framework.core.view.CoreTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalSectionColorTextView extends CoreTextView {

    public PersonalSectionColorTextView(Context context) {
        super(context);
        init();
    }

    public PersonalSectionColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalSectionColorTextView(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        /*修改textview某段文字颜色*/
        String content = getText().toString();
        // Runs during construction, so markup in the layout's text is converted as soon as the
        // view is created.
        setColor(content);
    }

    public void setTextColor(String content){
        /*修改textview某段文字颜色*/
        setColor(content);
    }

    private void setColor(String content){
        // Group 2 is the color and group 4 the enclosed text. Both are lazy, so each match ends at
        // the first closing tag, and the loop below keeps only the last match.
        String pattern = "(\\[)color=(.+?)(\\])(.+?)(\\[)(\\/)color(\\])";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(content);
        String setcontext = "";
        String color = "#333333";

        while (matcher.find()) {
            setcontext = matcher.group(4);
            color = matcher.group(2);
        }

        String patternStart = "(\\[)color=(.+?)(\\])";
        String string1=content.replaceAll(patternStart, "");

        String patternEnd = "(\\[)(\\/)color(\\])";
        String string2=string1.replaceAll(patternEnd, "");

        // The span goes on the first occurrence of the enclosed text in the stripped string. With
        // no markup, setcontext stays empty and the span covers 0..0 in #333333.
        int start = string2.indexOf(setcontext);
        int end = string2.indexOf(setcontext) + setcontext.length();

        SpannableStringBuilder style = new SpannableStringBuilder(string2);
        // Color.parseColor throws IllegalArgumentException for a value it cannot parse.
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        setText(style);
    }
}
