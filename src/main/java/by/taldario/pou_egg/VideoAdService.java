package by.taldario.pou_egg;

/**
 * The video-ad network as the game sees it. The platform's launcher hands one to EggGame.
 */
public interface VideoAdService {

    /**
     * Plays a video ad and runs onWatched, possibly off the render thread, only once it was
     * watched to the end.
     */
    void showVideoAd(Runnable onWatched);
}
