/*
 * Static helpers that each forward one call to a platform view method on an AppBarLayout,
 * RecyclerView or ViewPager2 and return its result unchanged, holding no state and needing no call
 * order.
 */
package androidx.tracing;

import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ StateListAnimator m(AppBarLayout appBarLayout) {
        // 获取 AppBarLayout 的 StateListAnimator
        return appBarLayout.getStateListAnimator();
    }

    /**
     * Passes all six arguments unchanged to the view's saveAttributeDataForStyleable; the
     * overloads named m are told apart only by their parameter types.
     */
    public static /* synthetic */ void m(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    /**
     * Does the same forwarding as the RecyclerView overload, and is chosen when the first argument
     * is a ViewPager2.
     */
    public static /* synthetic */ void m(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }
    public static /* synthetic */ Drawable m_3(AppBarLayout layout) {
        // 获取 AppBarLayout 的前景绘制资源
        return layout.getForeground();
    }
    public static /* synthetic */ ViewOutlineProvider m_4(AppBarLayout layout) {
        // 获取 AppBarLayout 的轮廓提供者
        return layout.getOutlineProvider();
    }
    /**
     * Shares the name m with the getter above; the extra boolean parameter is what selects this
     * overload.
     */
    public static /* synthetic */ void m(AppBarLayout layout, boolean cluster) {
        // 设置AppBarLayout是否作为键盘导航簇
        layout.setKeyboardNavigationCluster(cluster);
    }
    public static /* synthetic */ void m$1(AppBarLayout layout, boolean blocksFocus) {
        // 设置AppBarLayout在触摸模式下是否阻止子视图获取焦点
        layout.setTouchscreenBlocksFocus(blocksFocus);
    }
}
