// Stand-in for DataFixerUpper's com.mojang.datafixers.types.Type: only named by the mod (BlockEntityType.Builder.build(null)).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
