/*
 * Styles parts of a TextView's text with spans. It can colour, bold and make clickable the first
 * occurrence of chosen substrings, reporting taps through ViewClickListener. It can also replace a
 * TextView's text while keeping the range of its http link. Each method builds a SpannableString,
 * finds targets with indexOf, attaches spans and sets LinkMovementMethod so that ClickableSpans
 * receive taps. The inner span classes are non-static, so they can only be created through a
 * SpanUtil instance, such as the one getInstance returns.
 */
package com.ralrirex.mobile.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class SpanUtil {

    /**
     * Public and lazily created by getInstance, with no synchronisation.
     */
    public static SpanUtil spanUtil;
    private ViewClickListener viewClick;

    public static SpanUtil getInstance() {
        if (spanUtil == null) {
            spanUtil = new SpanUtil();
        }
        return spanUtil;
    }

    /**
     * Only the first occurrence of redContent is styled, and a tap reports the TextView's id as
     * the position. Example: fullContent "Get 100 coins" with redContent "100" gives start 4 and
     * end 7.
     */
    public  void setdataColorAndBold(String fullContent, String redContent, final  int color, final TextView tvGiftContent ,   final ViewClickListener listener){
        final  int start = fullContent.indexOf(redContent);
        final int end = start+redContent.length();
        LogUtil.e("start = "+start +"  end = "+end);
        SpannableString spannableString = new SpannableString(fullContent);
        //设置文字内容的点击事件
        NoUnderlineClickSpan colorSpan  = new NoUnderlineClickSpan(){
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onItemClick(widget,tvGiftContent.getId());
                }
            }
        };
        // When redContent is missing, start is -1 and no span is added, but the plain text is
        // still set below.
        if (start != -1) {
            spannableString.setSpan(colorSpan,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (start != -1 && end != -1) {
            //设置文字内容的颜色
            ForegroundColorSpan myColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(myColorSpan,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //粗体
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //将文字内容添加到textView里面


        tvGiftContent.setText(spannableString);
        //这地方意思就是高度光环颜色去掉，包括点击事件的颜色，如果对点击textView内容之外处理，或者点击事件没冲突免去这地方
        tvGiftContent.setHighlightColor(Color.parseColor("#00000000"));
        // 设置点击事件的生效
        tvGiftContent.setMovementMethod(LinkMovementMethod.getInstance());
    }



    /**
     * Works like setdataColorAndBold but adds no bold span and leaves the default tap highlight in
     * place.
     */
    public  void setdataColor(String fullContent, String redContent, final  int color, final TextView tvGiftContent ,   final ViewClickListener listener){
        final  int start = fullContent.indexOf(redContent);
        final int end = start+redContent.length();
        LogUtil.e("start = "+start +"  end = "+end);
        SpannableString spannableString = new SpannableString(fullContent);
        //设置文字内容的点击事件
        NoUnderlineClickSpan colorSpan  = new NoUnderlineClickSpan(){
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onItemClick(widget,tvGiftContent.getId());
                }
            }
        };
        if (start != -1) {
            spannableString.setSpan(colorSpan,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // NoUnderlineClickSpan does not change the colour, so the colour comes from this
        // ForegroundColorSpan.
        if (start != -1 && end != -1) {
            //设置文字内容的颜色
            ForegroundColorSpan myColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(myColorSpan,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //将文字内容添加到textView里面
        tvGiftContent.setText(spannableString);
        // 设置点击事件的生效
        tvGiftContent.setMovementMethod(LinkMovementMethod.getInstance());
    }


    //把HyperLinkSpan的背景色去掉,彻底拦截
    public void interceptHyperLink(TextView tv , String text){
        int start=0,end = 0;
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence charSequence = tv.getText();
        if(charSequence instanceof Spannable){
            int length = charSequence.length();
            Spannable  spannable = (Spannable) tv.getText();
            // Without any URLSpan the method returns early and the TextView keeps its current
            // text.
            URLSpan[] urlSpans = spannable.getSpans(0, length, URLSpan.class);
            if(urlSpans.length==0){
                return;
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
            for (URLSpan urlSpan : urlSpans) {
                String  url = urlSpan.getURL();
                if(url.indexOf("http://")==0){
                    start = spannable.getSpanStart(urlSpan);
                    end = spannable.getSpanEnd(urlSpan);
                }
            }
            tv.setText(text);
        }
        SpannableString  spannableString = new SpannableString(text);
        if(end!=0){ // 链接可从第 0 个字开始, 只看 end
            //设置文字内容的点击事件
            NoUnderlineClickSpan colorSpan  = new NoUnderlineClickSpan(){
            @Override
            public void onClick(View widget) {}
            };
                // text must be at least end characters long, or setSpan throws
                // IndexOutOfBoundsException.
                spannableString.setSpan(colorSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan myColorSpan = new ForegroundColorSpan(Color.parseColor("#ff5a05"));
            spannableString.setSpan( myColorSpan,  start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannableString);
    }

    /**
     *
     * @param fullContent   文本的内容；
     * @param clickColor    可点击的文本内容的颜色；
     * @param listener      回调
     * @param redContent    需要可点击的文本内容；
     */
    public void setOnClickAndColor(String fullContent,final int clickColor, final TextView tvGiftContent ,   final ViewClickListener listener, String... redContent){
        // Each redContent string gets its own coloured clickable span at its first occurrence. The
        // listener receives the string's index in the argument list, not a position in the text.
        // Example: "Read Terms and Privacy" with ("Terms", "Privacy") gives ranges 5–10 (index 0)
        // and 15–22 (index 1). Strings that are not found are skipped without shifting the other
        // indices.
        int size = redContent.length;
        int start ;
        int end;
        SpannableString spannableString = new SpannableString(fullContent);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                start = fullContent.indexOf(redContent[i]);
                end = start + redContent[i].length();
                if (start != -1 && end != -1) {
                    // Copied into a final local so that each anonymous span keeps its own index.
                    final int index = i;//监听点击发条目 ，返回当前点击的是第几个
                    ClickableColorSpan clickSpan = new ClickableColorSpan(clickColor) {
                        @Override
                        public void onClick(View widget) {
                            super.onClick(widget);
                            if (listener != null) {
                                listener.onItemClick(widget, index);
                            }
                        }
                    };
                    spannableString.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设定文字内容的颜色
                }
            }
        }
        //将文字内容添加到textView里面
        tvGiftContent.setText(spannableString);
        tvGiftContent.setHighlightColor(Color.parseColor("#00000000"));//这地方意思就是高度光环颜色去掉，包括点击事件的颜色，如果对点击textView内容之外处理，或者点击事件没冲突免去这地方
        tvGiftContent.setMovementMethod(LinkMovementMethod.getInstance());// 设置点击事件的生效
    }



    /**
     * 自定义的NoLineClickSpan采用自定义无下划线的文本
     */
    public class NoUnderlineClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
        }
        /**
         * Does not call super, so the link colour and underline that ClickableSpan would set are
         * not applied and the text keeps its normal colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Draws and acts the same as NoUnderlineClickSpan: no underline, no colour change, and taps do
     * nothing.
     */
    public class NOLineColorSpan extends ClickableSpan {

        public NOLineColorSpan() {
        }
        @Override
        public void onClick(View widget) {

        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Paints the text in the given colour with no underline, and taps do nothing.
     */
    public class ColorSpan extends ClickableSpan {

        int color;
        public ColorSpan(int color) {
            this.color = color;
        }
        @Override
        public void onClick(View widget) {

        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Draws like ColorSpan, and setOnClickAndColor subclasses it to forward taps to the listener.
     */
    public class ClickableColorSpan extends ClickableSpan {
        int color;

        public ClickableColorSpan(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /**
     * position is the TextView id in the setdata methods but the argument index in
     * setOnClickAndColor.
     */
    public interface ViewClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnViewClick {
        void onItemOnclick(View view, int position);
    }

}
