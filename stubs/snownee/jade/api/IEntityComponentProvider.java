// Stand-in for Jade's API (1.21) snownee.jade.api.IEntityComponentProvider.
package snownee.jade.api;

public interface IEntityComponentProvider extends IComponentProvider<EntityAccessor> {
}
