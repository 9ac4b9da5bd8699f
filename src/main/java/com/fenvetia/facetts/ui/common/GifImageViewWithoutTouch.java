package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvetia.facetts.ui.messages.GifDecoderView;

/**
 * Элемент, позволяющий отрисовать .gif в Canvas без поддержки тач-анимации
 */
public class GifImageViewWithoutTouch extends ImageView
{

	public GifImageViewWithoutTouch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Конструктор элемента с параметрами
	 */
	public GifImageViewWithoutTouch(Context context)
	{
		super(context);
	}
	
	private GifDecoderView gifController = new GifDecoderView(this);
	
    public void stopGif()
    {
    	gifController.reset();
    }
    
    /**
     * Метод для старта анимации
     */
    public void startGif()
    {
    	gifController.startAnimation();
    }
	
	/**
	 * Метод уничтожения всех обработчиков
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		stopGif();
	}
	
	/**
	 * Публичный метод для установки картинки из массива байтов
	 * @param bytes - байтовое представление придущей картинки
	 */
	public void setBytes(byte[] bytes)
	{
		gifController.setBytes(bytes);
	}
	
	/**
	 * Метод для установки пути к изображению
	 * @param source - путь
	 */
	public void setCurrentPath(String source)
	{
		gifController.setSource(source);
	}
	
	/**
	 * Метод для отображения .gif картинки по пути 
	 * @param path - путь к картинке
	 */
	public void setImage(String path)
	{
		gifController.setPath(path);
	}
}
