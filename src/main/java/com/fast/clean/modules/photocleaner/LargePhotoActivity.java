/*
 * Full-screen, swipeable viewer for a list of images passed in the launching intent as strings,
 * opened at a given index. onCreate reads the extras and turns the strings into Uri objects unless
 * the recycler flag is set. It then hands the pager an inner adapter that inflates one zoomable
 * image per page and loads it through PhotoImageLoader, either by Uri or by raw string. The
 * page-change callback keeps the toolbar title as a one-based position over the total, and tapping
 * any image closes the screen.
 */
package com.fast.clean.modules.photocleaner;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.photocleaner.imagezoo.GestureImageView;
import com.fast.common.base.BaseActivity;

public class LargePhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
	
	private TextView tvPhotoSize;
	private Toolbar mToolbar;
	private ViewPager mViewPager;
	private String[] urlStrings = {};
	/**
	 * Filled only when the recycler flag is false; otherwise it stays empty and pages read
	 * urlStrings directly.
	 */
	private Uri[] uris = {};
	private int currentPosition;
	private boolean fromRecycler;
	/**
	 * Page count shared by the adapter and the title; it stays 0 when the intent has no image
	 * array, giving an empty pager.
	 */
	private int length = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ah);
		
		initActionbar();
		
		initUI();
		
		
		urlStrings = getIntent().getStringArrayExtra("image_uri");
		currentPosition = getIntent().getIntExtra("image_uri_position", 0);
		fromRecycler = getIntent().getBooleanExtra("image_from_recycler", false);
		if (urlStrings != null)
		{
			length = urlStrings.length;
		}
		if (!fromRecycler && urlStrings != null)
		{
			uris = new Uri[length];
			for (int i = 0; i < length; i++)
			{
				// A failed parse leaves that slot null and the loop goes on with the next string.
				try
				{
					uris[i] = Uri.parse(urlStrings[i]);
				}
				catch (Exception e)
				{
				
				}
			}
		}
		mViewPager.setAdapter(new PhotoPagerAdapter());
		mViewPager.setCurrentItem(currentPosition);
		mViewPager.addOnPageChangeListener(this);
		// The title is one-based: position 2 of 5 images shows 3/5, and onPageSelected keeps it
		// current after swipes.
		mToolbar.setTitle((currentPosition + 1) + "/" + length);
	}
	
	
	private void initUI()
	{
		tvPhotoSize = findViewById(R.id.a3r);
		mViewPager = findViewById(R.id.kh);
	}
	
	private void initActionbar()
	{
		mToolbar = (Toolbar) findViewById(R.id.ka);
		mToolbar.setTitleTextColor(Color.WHITE);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		if (id == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPageScrolled(int i, float v, int i1)
	{
	
	}
	
	@Override
	public void onPageSelected(int i)
	{
		mToolbar.setTitle((i + 1) + "/" + length);
	}
	
	@Override
	public void onPageScrollStateChanged(int i)
	{
	
	}
	
	
	class PhotoPagerAdapter extends PagerAdapter
	{
		
		@Override
		public int getCount()
		{
			return length;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object o)
		{
			return view == o;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			View v = LayoutInflater.from(LargePhotoActivity.this).inflate(R.layout.e0, container, false);
			GestureImageView imageView = (GestureImageView) v.findViewById(R.id.mk);
			// The same flag chosen in onCreate picks the source: parsed Uri when false, raw string
			// when true.
			if (!fromRecycler)
			{
				Uri uri = uris[position];
				PhotoImageLoader.with(LargePhotoActivity.this).loadUri(LargePhotoActivity.this, uri, imageView);
			}
			else
			{
				String url = urlStrings[position];
				PhotoImageLoader.with(LargePhotoActivity.this).loadUrl(url, imageView);
			}
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					finish();
				}
			});
			// The inflated view is both added to the container and returned as the page key, which
			// isViewFromObject compares by identity and destroyItem removes.
			container.addView(v);
			return v;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}
	
}
