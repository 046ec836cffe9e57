/*
 * Maps a dice face from 1 to 6 to a drawable in one of four image sets: plain, special, animated
 * and special animated. Every method returns 0 for any other number, because imageId keeps its
 * initial value when no case matches; 0 is not a valid Android resource id, so callers should
 * check for it before loading.
 */
package com.selrono.pp.util;

import com.selrono.pp.R;

public class DefaultUtil {

	/**
	 * Special animated image for the face, e.g. 3 gives R.drawable.dice_anim_s_3.
	 */
	public static int getSpecialAnimationImageDice(int number) {
		int imageId = 0;
		switch (number) {
		case 1:
			imageId = R.drawable.dice_anim_s_1;
			break;
		case 2:
			imageId = R.drawable.dice_anim_s_2;
			break;
		case 3:
			imageId = R.drawable.dice_anim_s_3;
			break;
		case 4:
			imageId = R.drawable.dice_anim_s_4;
			break;
		case 5:
			imageId = R.drawable.dice_anim_s_5;
			break;
		case 6:
			imageId = R.drawable.dice_anim_s_6;
			break;
		}
		return imageId;
	}

	/**
	 * Animated image for the face; a number such as 0 or 7 matches no case and yields 0.
	 */
	public static int getAnimationImageDice(int number) {
		int imageId = 0;
		switch (number) {
		case 1:
			imageId = R.drawable.dice_anim_1;
			break;
		case 2:
			imageId = R.drawable.dice_anim_2;
			break;
		case 3:
			imageId = R.drawable.dice_anim_3;
			break;
		case 4:
			imageId = R.drawable.dice_anim_4;
			break;
		case 5:
			imageId = R.drawable.dice_anim_5;
			break;
		case 6:
			imageId = R.drawable.dice_anim_6;
			break;
		}
		return imageId;
	}

	/**
	 * Special still image, e.g. 5 gives R.drawable.dice_s_5.
	 */
	public static int getSpecialImageDice(int number) {
		int imageId = 0;
		switch (number) {
		case 1:
			imageId = R.drawable.dice_s_1;
			break;
		case 2:
			imageId = R.drawable.dice_s_2;
			break;
		case 3:
			imageId = R.drawable.dice_s_3;
			break;
		case 4:
			imageId = R.drawable.dice_s_4;
			break;
		case 5:
			imageId = R.drawable.dice_s_5;
			break;
		case 6:
			imageId = R.drawable.dice_s_6;
			break;
		}
		return imageId;
	}

	/**
	 * Plain still image, e.g. 6 gives R.drawable.dice_6.
	 */
	public static int getImageDice(int number) {
		int imageId = 0;
		switch (number) {
		case 1:
			imageId = R.drawable.dice_1;
			break;
		case 2:
			imageId = R.drawable.dice_2;
			break;
		case 3:
			imageId = R.drawable.dice_3;
			break;
		case 4:
			imageId = R.drawable.dice_4;
			break;
		case 5:
			imageId = R.drawable.dice_5;
			break;
		case 6:
			imageId = R.drawable.dice_6;
			break;
		}
		return imageId;
	}
}
