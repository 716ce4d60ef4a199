/*
 * Stand-in for the callback interface of the native P2P library libp2pclt: spider.szc.JNI calls
 * these methods from its own stream threads for live video, local file playback and SD-card
 * playback. The methods are the ones the app's implementers define (FrameRenderer,
 * PlaybackRenderer, RecordLocalFileRenderer, VideoActivity, P2PLiveVideoActivity.VideoHolder,
 * PlaybackVideoActivity).
 */
package spider.szc;

public interface ColorArray {
	/** The frame size is known (or changed); the receiver allocates width * height ints. */
	boolean dimensionChanged(int width, int height);

	/** The array the next frame is written into: RGB_565 pixels, two per int. */
	int[] getColorBuffer();

	/** A frame has been written into the color buffer. */
	void frameReady();

	/** The array audio is written into: PCM, 8000 Hz, mono, 16 bit; null takes no audio. */
	byte[] allocateAudioBuffer();

	/** len bytes of audio are in the audio buffer. */
	void audioReady(int len);

	/** Playback progress: thousandths of the length, and the position in milliseconds. */
	void onProgress(int thousandth, int milliseconds);
}
