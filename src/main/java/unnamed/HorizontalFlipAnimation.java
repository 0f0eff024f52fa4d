/*
 * Animation that over 700 ms moves a view right by twice its half-width while turning it from 0 to
 * 90 degrees around the Y axis. Because fillAfter is set, the view keeps its last frame when the
 * animation ends.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HorizontalFlipAnimation extends Animation{
	private Camera camera=null;
	private float pivotX;
	private float pivotY;
	
	public HorizontalFlipAnimation()
	{
		camera=new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		final Matrix matrix = t.getMatrix();
		camera.save();
		applyFlip(interpolatedTime, matrix);
		camera.getMatrix(matrix);
		// The pre- and post-translations move the rotation center to the view's middle.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
		camera.restore();
	}
	
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight){
		super.initialize(width, height, parentWidth, parentHeight);
		this.pivotX=width/2;
		this.pivotY=height/2;
		this.setDuration(700);
		this.setFillAfter(true);
	}
	
	private void applyFlip(float interpolatedTime, Matrix matrix){

		int fromDegree = 0;
		int toDegree = 90;
		
		// posX runs from 0 to 2*pivotX; for a width of 200, t=0.5 moves the view by 100.
		float posX = interpolatedTime*2*pivotX;
		float posY = 0.0f;
		
		camera.translate(0.0f, 0.0f, 0.0f);
		
		camera.translate(posX, posY, 0.0f);
		// rotateY(0) adds nothing. The angle is 90*t, so t=0.5 gives 45 degrees and the end leaves
		// the view edge-on.
		camera.rotateY(fromDegree);
		camera.rotateY(interpolatedTime*(toDegree-fromDegree));
	}
}
