/*
 * Shrinks a single-line text view's font until its current text fits the view's width. onLayout
 * calls resize after every layout pass. resize measures the text with a fresh Paint, lowers the
 * size one pixel at a time, and applies the result in pixels. Because each pass starts from the
 * size already set, the size only ever goes down and never grows back.
 */
package jp.zalderio.abcspeech;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * このTextViewは、表示しようとした文字列がTextViewの幅の中に収まる最大の文字サイズで
 * 表示します。
 * レイアウトファイルで {@code android:singleLine="true"} 属性を指定しておくこと。
 *
 */
public class FontFitTextView extends AppCompatTextView {
    // ここで定義するのは、テキストをViewの中に収める努力をする最小値。これより小さくは描画しません。
    private static final float MIN_TEXT_SIZE = 10;

    public FontFitTextView(Context context) {
        super(context);
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout so that getWidth reports the width just laid out.
        resize();
    }

    /**
     * テキストに合わせて動的にテキストサイズを変更する
     */
    private void resize() {
        Paint textViewPaint = new Paint();
        float textWidth;
        int viewWidth = getWidth();

        // TextViewに設定されている文字サイズで計測してみる
        float curTextSize = getTextSize();
        textViewPaint.setTextSize(curTextSize);
        textWidth = textViewPaint.measureText(getText().toString());

        // 計測したテキストの幅がViewの幅を越えている間は文字サイズを縮小して再計算する
        while (viewWidth < textWidth) {
            /**
             * これからテキストを縮める
             * 文字サイズが小さくなりすぎないように調節
             */
            if (curTextSize <= MIN_TEXT_SIZE) {
                curTextSize = MIN_TEXT_SIZE;
                break;
            }
            // 値1ずつ縮めながら再計測
            curTextSize--;
            textViewPaint.setTextSize(curTextSize);
            textWidth = textViewPaint.measureText(getText().toString());
        }
        // float型のテキストサイズ指定をするには、第一引数でサイズ単位を指定するコードが必要
        // （pxを使いたい場合は TypedValue.COMPLEX_UNIT_PX を指定）
        setTextSize(TypedValue.COMPLEX_UNIT_PX, curTextSize);
    }
}
