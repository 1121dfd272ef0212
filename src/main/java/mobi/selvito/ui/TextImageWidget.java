/*
 * Compound view that inflates a layout holding a text view and an image view and shows one of them
 * at a time. The plain setters change only the content. The AndShow methods also switch which view
 * is visible, hiding the other through LayoutUtils.
 */
package mobi.selvito.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.util.LayoutUtils;

public class TextImageWidget extends LinearLayout {
    BaseActivity parent;
    Context context;
    View _view;
    private TextView text;
    private ImageView image;

    public TextImageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DrawerMenuItem);
        a.getString(R.styleable.DrawerMenuItem_itemType);

        a.recycle();

        LayoutInflater vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The text_image layout must contain text_image_text and text_image_image.
        _view = vi.inflate(R.layout.text_image, this, true);
        text = (TextView) _view.findViewById(R.id.text_image_text);
        image = (ImageView) _view.findViewById(R.id.text_image_image);

    }


    public void showImage() {

        // The text is hidden before the image is shown, so only one of the two is visible.
        LayoutUtils.hide(parent, text);
        LayoutUtils.show(parent, image);

    }

    public void showText() {
        LayoutUtils.show(parent,text);
        LayoutUtils.hide(parent,image);
    }

    public TextView getText() {
        return text;
    }

    public ImageView getImage() {
        return image;
    }

    public void setImageDrawable(BitmapDrawable bitmapDrawable) {
        image.setImageDrawable(bitmapDrawable);
    }

    /**
     * Changes only the text; visibility stays as it was.
     */
    public void setText(String labelToShow) {
        text.setText(labelToShow);

    }

    public void setTextAndShow(String labelToShow) {
        setText(labelToShow);
        showText();

    }

    /**
     * Java picks this overload for a BitmapDrawable argument. Any other Drawable goes to the
     * overload below.
     */
    public void setImageAndShow(BitmapDrawable bitmapDrawable) {
        setImageDrawable(bitmapDrawable);
        showImage();
    }

    public void setImageAndShow(Drawable empty) {
        image.setImageDrawable(empty);
        showImage();
        
    }
}
