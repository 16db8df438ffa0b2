// Stand-in for Jade's API (1.21) snownee.jade.api.IBlockComponentProvider.
package snownee.jade.api;

public interface IBlockComponentProvider extends IComponentProvider<BlockAccessor> {
}
