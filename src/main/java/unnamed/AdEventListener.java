/*
 * Reacts to ad load results: success resets AdController.mediationIndexB to zero, and failure
 * posts message 106 to AdController.handler.
 */
package unnamed;

class AdEventListener implements AdListener 
{

	@Override
	public void onReceiveAd(AdView ad) 
	{
		AdController.mediationIndexB = 0;
	}

	@Override
	public void onDismissScreen(AdView ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(AdView ad) 
	{
		AdController.handler.sendEmptyMessage(106);
	}

}
