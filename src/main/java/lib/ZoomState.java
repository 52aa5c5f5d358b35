package lib;

import java.util.Observable;

/**
 * The scale the compass view draws with. Observers are told of a change when the caller
 * calls notifyObservers() after setZoom.
 */
public class ZoomState extends Observable {

    private float zoom = 1f;

    public float getZoom() {
        return zoom;
    }

    /** Sets the scale that fits the card to the screen. */
    public void setBaseScale(float scale) {
        zoom = scale;
    }

    public void setZoom(float value) {
        zoom = value;
        setChanged();
    }
}
