package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvetia.facetts.controller.FlowController;

public class MyCustomTabLayout extends TabLayout
{
    public MyCustomTabLayout(Context context)
    {
        super(context);
    }

    public MyCustomTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Переопределенный метод для добавления вкладки
     * @param tab - вкладка для добавления
     */
    @Override
    public void addTab(Tab tab)
    {
        super.addTab(tab);

        // Используем обход для того, чтобы получть кнопку представления вкладки
        ViewGroup mainTabStrip = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) mainTabStrip.getChildAt(tab.getPosition());

        // Получаем количество дочерних представлений
        final int tabChildCount = tabView.getChildCount();

        // Устанавливаем шрифты для каждого элемента отдельно
        for (int i = 0; i < tabChildCount; i++) {
            final View tabViewChild = tabView.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(FlowController.getInstance().getLightTypeface(), Typeface.NORMAL);
            }
        }
    }

}
