/*
 * View animation that turns a view about its center, around the Y axis for RIGHT and LEFT or the X
 * axis for UP and DOWN. initialize fixes the pivot and applies the stored duration and a linear
 * interpolator. For each frame, applyTransformation rotates the Camera, copies the Camera's matrix
 * into the transformation and shifts it so the turn stays centered.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class DirectionalFlipAnimation extends Animation
{
	private Camera camera=null;
	private int duration;
	private float pivotX;
	private float pivotY;
	private Direction direction=null;
	
	public DirectionalFlipAnimation(int duration, Direction direction)
	{
		camera=new Camera();
		this.duration=duration;
		this.direction = direction;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		final Matrix matrix = t.getMatrix();
		// save and restore stop each frame's rotation from piling up on the same Camera.
		camera.save();
		applyRotation(interpolatedTime, matrix);
		camera.getMatrix(matrix);
		// preTranslate moves the view center to the origin before the rotation and postTranslate
		// moves it back, so the view turns about its center instead of its top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
		camera.restore();
	}
	
	private void applyRotation(float interpolatedTime, Matrix matrix){
		final float degrees = 360;
		final int flag = 1;
		final int negFlag = -1;
		camera.translate(0.0f, 0.0f, 0.0f);
		// For RIGHT the angle is +360t before the midpoint and -360t after it: t=0.25 gives 90,
		// t=0.5 gives -180 (the same pose as 180), t=0.75 gives -270 (the same as 90) and t=1
		// gives -360, back at the start, so the view turns half a turn and returns.
		switch(direction){
		case RIGHT:
			camera.rotateY((interpolatedTime >= 0.5?negFlag:flag) *degrees*interpolatedTime);
			break;
		case LEFT:
			camera.rotateY((interpolatedTime >= 0.5?flag:negFlag) *degrees*interpolatedTime);
			break;
		case UP:
			camera.rotateX((interpolatedTime >= 0.5?negFlag:flag) *degrees*interpolatedTime);
			break;
		case DOWN:
			camera.rotateX((interpolatedTime >= 0.5?flag:negFlag) *degrees*interpolatedTime);
			break;
		}
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight){
		super.initialize(width, height, parentWidth, parentHeight);
		// The pivot uses integer division, so a width of 101 puts pivotX at 50.
		this.pivotX=width/2;
		this.pivotY=height/2;
		this.setDuration(duration);
		this.setInterpolator(new LinearInterpolator());
	}
}
