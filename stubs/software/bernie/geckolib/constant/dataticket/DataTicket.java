// Stand-in for GeckoLib's software.bernie.geckolib.constant.dataticket.DataTicket: only the members this mod calls.
package software.bernie.geckolib.constant.dataticket;

import java.util.Objects;

/** A typed key for data attached to animation managers and animation states. */
public class DataTicket<D> {
    private final String id;
    private final Class<? extends D> objectType;

    public DataTicket(String id, Class<? extends D> objectType) {
        this.id = id;
        this.objectType = objectType;
    }

    public String id() {
        return id;
    }

    public Class<? extends D> objectType() {
        return objectType;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof DataTicket<?> other && id.equals(other.id) && objectType == other.objectType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, objectType);
    }
}
