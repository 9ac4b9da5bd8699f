/*
 * Shows a message picture fitted to landscape, portrait or square bounds read from dimension
 * resources. setImageSource picks the displayed image in one of three ways: a bitmap already
 * cached under the source plus a side suffix, a placeholder drawable for the "failed" or
 * "downloading" markers, or a bitmap decoded from the file, scaled and then cached. onMeasure
 * turns the current drawable's intrinsic size into exact measure specs through computeScaledSize.
 * The showPlaceholder flag, set by setImageSource, decides whether the fallback measure branch
 * forces square dimensions.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.media.AssetManager;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.util.ImageUtils;

/**
 * Элемент отображения сообщения с текстом и картинкой
 *
 */
public class LeftImageView extends ProgressBaseView implements ClickableImageView
{
	
	/**
	 * Appended to every cache key, so this view's scaled bitmaps are kept apart from other cached
	 * entries for the same source.
	 */
	private String suffix = "_left";

	public LeftImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public LeftImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LeftImageView(Context context)
	{
		super(context);
	}
	
	/**
	 * Метод для рассчета размеров
	 * @param bmWidth - ширина картинки
	 * @param bmHeight - высота картинки
     * @return - рассчитанные размеры
     */
	private int[] computeScaledSize(int bmWidth, int bmHeight)
	{
		int width = 0;
		int height = 0;
		
		// The longer side decides the branch. Equal sides, including 0x0, take the square
		// dimensions and never divide. Example: a 400x200 bitmap with landscape height 100 gives
		// width 200; if the landscape width limit is 150, width becomes 150 and height becomes 75.
		if (bmHeight < bmWidth)
		{	
			height = (int)getResources().getDimension(R.dimen.picture_landscape_heigth);
			width = (int)((float)bmWidth / (float)bmHeight * (float)height);
			if (width >  getResources().getDimension(R.dimen.picture_landscape_width))
			{
				width = (int)getResources().getDimension(R.dimen.picture_landscape_width);
				height = (int)((float)bmHeight / (float)bmWidth * (float)width);
			}
		}
		else if (bmHeight > bmWidth)
		{
			// Mirrors the landscape case: width is fixed, height follows the aspect ratio, and
			// both are recomputed if the portrait height limit is exceeded.
			width = (int)getResources().getDimension(R.dimen.picture_portrait_width);
			height = (int)((float)bmHeight / (float)bmWidth * (float)width);
			if (height > getResources().getDimension(R.dimen.picture_portrait_heigth))
			{
				height = (int)getResources().getDimension(R.dimen.picture_portrait_heigth);
				width = (int)((float)bmWidth / (float)bmHeight * (float)height);
			}
		}
		else
		{
			width = (int)getResources().getDimension(R.dimen.picture_square_width);
			height = (int)getResources().getDimension(R.dimen.picture_square_heigth);
		}
		return new int[]{width, height};
	}
	
	/**
	 * Переопределение метода измерения
	 * 
	 * @param widthMeasureSpec
	 *            - стандартно
	 * @param heightMeasureSpec
	 *            - стандартно
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		
		if ((widthMeasureSpec != 0) && (heightMeasureSpec != 0) && (getMeasuredWidth() != 16777215) && (getMeasuredHeight() != 16777215) )
		{
			// Without a drawable the view is measured exactly at 0x0.
			int[] sizes = getDrawable() != null ? computeScaledSize(getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()) : new int[]{0, 0};
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(sizes[0], View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(sizes[1], View.MeasureSpec.EXACTLY));
		}
		else if ((widthMeasureSpec != 0) && (heightMeasureSpec != 0) && (getMeasuredWidth() == 16777215) && (getMeasuredHeight() == 16777215))
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			// Raw pixel sizes are passed where measure specs are expected. setMeasuredDimension
			// then overrides the result with the square size, but only while a placeholder is
			// shown.
			super.onMeasure(((int)getResources().getDimension(R.dimen.picture_square_width)), ((int)getResources().getDimension(R.dimen.picture_square_heigth)));
			if (showPlaceholder)
			{
				setMeasuredDimension((int)getResources().getDimension(R.dimen.picture_square_width), (int)getResources().getDimension(R.dimen.picture_square_heigth));
			}
		}
		
	}
	
	/**
	 * True only while the failed or downloading drawable is displayed.
	 */
	private boolean showPlaceholder = false;
	
	@Override
	public void setImageSource(String source)
	{
		
		if (source == null)
		{
			setImageBitmap(null);
			return;
		}
		
		try
		{
			AssetManager assetManager =  FlowController.getInstance().getImageStore();
	
			// The cache is checked before the marker strings, so a cached entry always wins.
			if (assetManager.getMessageCache().get(source + suffix) != null)
			{
				showPlaceholder = false;
				setImageBitmap((Bitmap)assetManager.getMessageCache().get(source + suffix));
			}
			else if(source.equals("failed"))
			{
				showPlaceholder = true;
				setImageDrawable(getResources().getDrawable(R.drawable.rich_picturefail));
			}
			else if(source.equals("downloading"))
			{
				showPlaceholder = true;
				setImageDrawable(getResources().getDrawable(R.drawable.rich_picturedownloading));
			}
			else {
				showPlaceholder = false;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Reads only the bitmap's dimensions without allocating pixels, so the target size
				// is known before the full decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(source, options);
	
				int bmWidth = options.outWidth;
				int bmHeight = options.outHeight;
	
				int[] sizes = computeScaledSize(bmWidth, bmHeight);
	
				Bitmap bm = ImageUtils.decodeSampledBitmap(source, sizes[0], sizes[1]);
	
				// The sampled bitmap is resized to the exact computed size. It is then cached, so
				// the next call for this source takes the cache branch.
				bm = Bitmap.createScaledBitmap(bm, sizes[0], sizes[1], true);
	
				assetManager.getMessageCache().put(source + suffix, bm);
	
				setImageBitmap(bm);
			}
		}
		catch (Exception e)
		{
		}

		
	}

}
