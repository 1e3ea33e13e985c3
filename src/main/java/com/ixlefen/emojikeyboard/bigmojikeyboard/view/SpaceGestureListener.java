/*
 * Turns GestureDetector callbacks into key codes for the space key. Each gesture must start with
 * onDown, which looks up the key under the touch, records whether its code is a space and clears
 * flingHandled. A horizontal fling that starts on space sends one of two special codes. A tap that
 * started on space and was not consumed by a fling sends ' '.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyDetector;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyListener;
import com.android.inputmethod.keyboard.Keyboard;

public class SpaceGestureListener implements GestureDetector.OnGestureListener {

	private Keyboard keyboard;
	private boolean spaceDown = false;
	private int downX;
	private int downY;
	private Key currentKey;
	private KeyListener keyListener;
	private boolean flingHandled;

	/**
	 * Returns null until setKeyboard or setKeyDetector has supplied a keyboard.
	 */
	public Key keyAt( int x, int y){
		if( keyboard == null )return null;
		return keyboard.getKey( x, y );
	}
	
	public void setKeyboard(Keyboard keyboard){
		this.keyboard = keyboard;
	}
	
	public void setKeyListener(KeyListener keyListener){
		this.keyListener = keyListener;
	}

	public void setKeyDetector(KeyDetector keyDetector){
		this.keyboard = keyDetector.getKeyboard();
	}

	/**
	 * Writes the same field as setKeyListener, so the setter called last wins.
	 */
	public void setKeyboardActionListener(KeyboardActionListener listener){
		this.keyListener = listener;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		downX = (int) e.getX();
		downY = (int) e.getY();
		currentKey = keyAt(downX, downY);
		spaceDown = currentKey != null && currentKey.getCode() == ' ';
		flingHandled = false;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if( spaceDown && e1 != null && e2 != null ){
			float startx = e1.getX();
			float endx = e2.getX();
			boolean done = false;
			// A move of more than 60 px leftward sends -23, and more than 60 px rightward sends
			// -10; going from 200 to 120 is 80 px left. The position passed is the key recorded at
			// down, not the fling's end point.
			if( startx - endx > 60 && Math.abs(velocityX) > 0 && keyListener != null && currentKey != null ){
				keyListener.onCodeInput( -23, currentKey.getX(), currentKey.getY(), false );
				done = true;
			}else if( endx - startx > 60 && Math.abs(velocityX) > 0 && keyListener != null && currentKey != null ){
				keyListener.onCodeInput( -10, currentKey.getX(), currentKey.getY(), false );
				done = true;
			}
			// The value is kept for the current gesture. onDown clears it.
			flingHandled = done;
			return done;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if( !flingHandled && keyListener != null && spaceDown ){
			if( currentKey != null ){
				keyListener.onCodeInput(' ', currentKey.getX(), currentKey.getY(), false);
				return true;
			}
		}
		return false;
	}
}
