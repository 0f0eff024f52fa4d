/*
 * Animation that moves a view along the Y axis by twice its half-height over 600 ms without
 * rotating it, and keeps the end position because fillAfter is set. Each frame, the Camera
 * translation becomes a matrix that is re-centered on the middle of the view.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class VerticalSlideAnimation extends Animation
{
	private Camera camera = null;
	
	private float pivotX;
	
	private float pivotY;
	
	public VerticalSlideAnimation()
	{
		camera = new Camera();
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) 
	{
		super.applyTransformation(interpolatedTime, t);
		
		final Matrix matrix = t.getMatrix();
		
		// save and restore keep each frame's translation from piling up on the same Camera.
		camera.save();
		
		applySlide(interpolatedTime, matrix);
		
		camera.getMatrix(matrix);
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
		camera.restore();
	}
    
    @Override
	public void initialize(int width, int height,int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		
		// Integer division: a height of 301 gives a pivotY of 150.
		this.pivotX = width / 2;
		
		this.pivotY = height / 2;
		
		this.setDuration(600);
		
		this.setFillAfter(true);
	}
    
    private void applySlide(float interpolatedTime, Matrix matrix)
	{			 
		float posX = 0.0f;
		
		// posY goes from 0 to 2*pivotY; a height of 300 gives 150 at t=0.5 and 300 at the end.
		float posY = interpolatedTime * 2 * pivotY;
		
		camera.translate(0.0f, 0.0f, 0.0f);
		
		camera.translate(posX, posY, 0.0f);		
	}	
}
