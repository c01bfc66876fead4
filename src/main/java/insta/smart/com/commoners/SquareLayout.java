/*
 * RelativeLayout that keeps itself square by measuring with its width constraint in both
 * directions.
 */
package insta.smart.com.commoners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout
{
     public SquareLayout(Context context)
     {
          super(context);
     }

     public SquareLayout(Context context, AttributeSet attrs)
     {
          super(context, attrs);
     }

     public SquareLayout(Context context, AttributeSet attrs, int defStyle)
     {
          super(context, attrs, defStyle);
     }

     /**
      * With a parent offering exactly 120px of width, both specs become that width and the layout
      * measures 120 by 120.
      */
     @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
     {
          super.onMeasure(widthMeasureSpec, widthMeasureSpec); // This is the key that will make the height equivalent to its width
     }
}
