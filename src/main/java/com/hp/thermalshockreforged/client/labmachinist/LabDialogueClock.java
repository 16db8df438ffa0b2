package com.hp.thermalshockreforged.client.labmachinist;

/** Frame counter for dialogue animations. */
public final class LabDialogueClock {
    public int frame;

    /**
     * Gives access to a dialogue frame counter and the key of the dialogue it animates.
     */
    public interface Owner {
        LabDialogueClock dialogueClock();

        String dialogueKey();
    }
}
