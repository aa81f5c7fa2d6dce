/*
 * Shows a five-star rating as a RelativeLayout whose star images come from an inflated layout.
 * Every constructor runs initUi, which looks up the five star images, installs a tap listener on
 * each and then lights all five. The score lives in pinjiaScore, which setStarScore, the tap
 * listeners and getPinjiaScore all share; whichever call or tap ran last decides both the images
 * and the value returned. Stars are drawn by swapping between a selected and a default drawable,
 * and both setStarScore and the taps light a run of stars starting from the first.
 */
package com.zalroro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qd.gtcom.R;

/**
 * 五星
 */
public class WidgetWuXing extends RelativeLayout {
	/** 第一个星星 */
	private ImageView firstStar;
	/** 第二个星星 */
	private ImageView secondStar;
	/** 第三个星星 */
	private ImageView thirdStar;
	/** 第四个星星 */
	private ImageView fourthStar;
	/** 第五个星星 */
	private ImageView fifthStar;

	/** 评价分数 */
	private int pinjiaScore = 5;

	/**
	 * Each constructor must end in initUi, since every other method dereferences the star fields
	 * it fills.
	 */
	public WidgetWuXing(Context context) {
		super(context);
		initUi(context);
	}

	public WidgetWuXing(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi(context);
	}

	public WidgetWuXing(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUi(context);

	}

	private void initUi(Context context) {
		// Inflating with this as root adds the layout's views as children, which must happen
		// before the lookups below can find them.
		LayoutInflater.from(context).inflate(R.layout.widget_wuxing, this);
		firstStar = (ImageView) this.findViewById(R.id.first_star);
		secondStar = (ImageView) this.findViewById(R.id.second_star);
		thirdStar = (ImageView) this.findViewById(R.id.third_star);
		fourthStar = (ImageView) this.findViewById(R.id.fourth_star);
		// The fifth star's id is five_star, unlike the ordinal names of the other four.
		fifthStar = (ImageView) this.findViewById(R.id.five_star);
		useClickScore();
		// Lights all five stars at start, matching the starting score of 5.
		setStarScore(5);
	}

	/**
	 * 设置星星数目
	 */
	public void setStarScore(int score) {
		// Zero or negative scores change nothing. Otherwise stars above the score go back to
		// default, the rest are lit, and the score shown (at most 5) becomes pinjiaScore.
		if (score > 0) {
			// Clamping keeps the stored score within 1 to 5: a call with 8 stores 5 and, falling
			// through to the final branch, lights all five stars.
			pinjiaScore = Math.min(score, 5);
			// The first star is not reset here because every branch below lights it.
			secondStar.setImageResource(R.drawable.icon_star_def);
			thirdStar.setImageResource(R.drawable.icon_star_def);
			fourthStar.setImageResource(R.drawable.icon_star_def);
			fifthStar.setImageResource(R.drawable.icon_star_def);
			// For a score of 3, the resets above darken stars four and five, and this chain lights
			// stars one to three.
			if (score == 1) {
				firstStar.setImageResource(R.drawable.icon_star_sel);
			} else if (score == 2) {
				firstStar.setImageResource(R.drawable.icon_star_sel);
				secondStar.setImageResource(R.drawable.icon_star_sel);
			} else if (score == 3) {
				firstStar.setImageResource(R.drawable.icon_star_sel);
				secondStar.setImageResource(R.drawable.icon_star_sel);
				thirdStar.setImageResource(R.drawable.icon_star_sel);
			} else if (score == 4) {
				firstStar.setImageResource(R.drawable.icon_star_sel);
				secondStar.setImageResource(R.drawable.icon_star_sel);
				thirdStar.setImageResource(R.drawable.icon_star_sel);
				fourthStar.setImageResource(R.drawable.icon_star_sel);
			} else {
				firstStar.setImageResource(R.drawable.icon_star_sel);
				secondStar.setImageResource(R.drawable.icon_star_sel);
				thirdStar.setImageResource(R.drawable.icon_star_sel);
				fourthStar.setImageResource(R.drawable.icon_star_sel);
				fifthStar.setImageResource(R.drawable.icon_star_sel);
			}
		}

	}

	/**
	 * 获取星星评价分数
	 */
	public int getPinjiaScore() {
		// 5 before any tap, as the stars show; then the number of stars tapped or set.
		return pinjiaScore;
	}

	/**
	 * 使用自定义评分
	 */
	public void useClickScore() {
		// Tapping star n lights stars one through n, darkens the rest and stores n, so taps give
		// scores from 1 to 5. Tapping the lit first star keeps the score at 1 rather than clearing
		// it. Calling useClickScore again just replaces each listener with an identical one.
		firstStar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each listener sets all five images, so the result does not depend on what was
				// shown before the tap.
				firstStar.setImageResource(R.drawable.icon_star_sel);
				secondStar.setImageResource(R.drawable.icon_star_def);
				thirdStar.setImageResource(R.drawable.icon_star_def);
				fourthStar.setImageResource(R.drawable.icon_star_def);
				fifthStar.setImageResource(R.drawable.icon_star_def);
				pinjiaScore = 1;
			}
		});

		secondStar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstStar.setImageResource(R.drawable.icon_star_sel);
				secondStar.setImageResource(R.drawable.icon_star_sel);
				thirdStar.setImageResource(R.drawable.icon_star_def);
				fourthStar.setImageResource(R.drawable.icon_star_def);
				fifthStar.setImageResource(R.drawable.icon_star_def);
				pinjiaScore = 2;
			}
		});

		thirdStar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstStar.setImageResource(R.drawable.icon_star_sel);
				secondStar.setImageResource(R.drawable.icon_star_sel);
				thirdStar.setImageResource(R.drawable.icon_star_sel);
				fourthStar.setImageResource(R.drawable.icon_star_def);
				fifthStar.setImageResource(R.drawable.icon_star_def);
				pinjiaScore = 3;
			}
		});

		fourthStar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstStar.setImageResource(R.drawable.icon_star_sel);
				secondStar.setImageResource(R.drawable.icon_star_sel);
				thirdStar.setImageResource(R.drawable.icon_star_sel);
				fourthStar.setImageResource(R.drawable.icon_star_sel);
				fifthStar.setImageResource(R.drawable.icon_star_def);
				pinjiaScore = 4;
			}
		});

		fifthStar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstStar.setImageResource(R.drawable.icon_star_sel);
				secondStar.setImageResource(R.drawable.icon_star_sel);
				thirdStar.setImageResource(R.drawable.icon_star_sel);
				fourthStar.setImageResource(R.drawable.icon_star_sel);
				fifthStar.setImageResource(R.drawable.icon_star_sel);
				// Tap handlers write pinjiaScore directly and bypass setStarScore, so a change to
				// the drawables or range in setStarScore does not reach taps.
				pinjiaScore = 5;
			}
		});
	}

}
