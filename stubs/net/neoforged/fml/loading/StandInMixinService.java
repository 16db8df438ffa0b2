// Stand-in for NeoForge's Mixin launch (FML's Mixin service): applies the mods' mixin configs with the real Mixin as the game's classes load.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.bytebuddy.agent.ByteBuddyAgent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.CompatibilityLevel;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinService;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.util.ReEntranceLock;

/**
 * The Mixin service of the stand-in host (registered in stubs/META-INF/services). {@link #launch()} boots Mixin with
 * every `[[mixins]] config` of the neoforge.mods.toml files on the class path and, through an attached agent, runs the game's
 * classes through the Mixin transformer as they load. One process plays both sides, so the side is the client's.
 * Classes loaded before the launch keep their shape: launch first.
 */
public final class StandInMixinService implements IMixinService, IClassProvider, IClassBytecodeProvider {
    /**
     * Any line of the TOML that sets config to a string counts here, inside or outside a
     * [[mixins]] table, while FML takes mixin configs only from [[mixins]] entries.
     */
    private static final Pattern CONFIG = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static boolean launched;

    private final ClassLoader loader = StandInMixinService.class.getClassLoader();
    private final ReEntranceLock lock = new ReEntranceLock(1);
    private IMixinTransformerFactory transformerFactory;

    public static synchronized void launch() {
        if (launched) return;
        launched = true;
        try {
            Instrumentation instrumentation = ByteBuddyAgent.install();
            MixinBootstrap.init();
            ClassLoader loader = StandInMixinService.class.getClassLoader();
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                try (InputStream in = toml.openStream()) {
                    Matcher matcher = CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (matcher.find()) Mixins.addConfiguration(matcher.group(1));
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, Phase.INIT);
            gotoPhase.invoke(null, Phase.DEFAULT);
            StandInMixinService service = (StandInMixinService) MixinService.getService();
            instrumentation.addTransformer(service.new Transformer(service.transformerFactory.createTransformer()));
        } catch (Exception e) {
            throw new IllegalStateException("Mixin could not be launched", e);
        }
    }

    /** Runs each game class (net.minecraft, com.mojang) loaded by the host's class loader through Mixin. */
    private final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer transformer;

        Transformer(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader classLoader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            // Only game classes reach Mixin here, while under FML mixins may also target other
            // mods' classes.
            if (classLoader != loader || redefined != null || name == null || !(name.startsWith("net/minecraft/") || name.startsWith("com/mojang/"))) return null;
            try {
                String className = name.replace('/', '.');
                byte[] transformed = this.transformer.transformClassBytes(className, className, bytes);
                return transformed == bytes ? null : transformed;
            } catch (Throwable e) {
                // The JVM would drop this silently and load the class untransformed: say so, as the game's crash would.
                System.err.println("Mixin failed to transform " + name);
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override public String getName() { return "StandInHost"; }
    @Override public boolean isValid() { return true; }
    @Override public void prepare() {}
    @Override public Phase getInitialPhase() { return Phase.PREINIT; }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) this.transformerFactory = factory;
    }

    @Override public void init() {}
    @Override public void beginPhase() {}
    @Override public void checkEnv(Object bootSource) {}
    @Override public ReEntranceLock getReEntranceLock() { return this.lock; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(this.getName()); }
    @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
    @Override public InputStream getResourceAsStream(String name) { return this.loader.getResourceAsStream(name); }
    @Override public String getSideName() { return "CLIENT"; }
    @Override public CompatibilityLevel getMinCompatibilityLevel() { return CompatibilityLevel.JAVA_8; }
    @Override public CompatibilityLevel getMaxCompatibilityLevel() { return CompatibilityLevel.JAVA_22; }
    @Override public ILogger getLogger(String name) { return new Log(name); }

    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, this.loader); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, this.loader); }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, this.loader); }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return this.getClassNode(name, true); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException { return this.getClassNode(name, runTransformers, 0); }

    /** The class as its file on the class path holds it (no other transformers run here). */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        try (InputStream in = this.loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    /** Mixin's global properties: a plain map. */
    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Key> keys = new HashMap<>();
        private final Map<Key, Object> values = new HashMap<>();

        private record Key(String name) implements IPropertyKey {}

        @Override public synchronized IPropertyKey resolveKey(String name) { return this.keys.computeIfAbsent(name, Key::new); }
        @SuppressWarnings("unchecked") @Override public synchronized <T> T getProperty(IPropertyKey key) { return (T) this.values.get(key); }
        @Override public synchronized void setProperty(IPropertyKey key, Object value) { this.values.put((Key) key, value); }
        @SuppressWarnings("unchecked") @Override public synchronized <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) this.values.getOrDefault(key, defaultValue); }
        @Override public synchronized String getPropertyString(IPropertyKey key, String defaultValue) { Object value = this.values.get(key); return value != null ? value.toString() : defaultValue; }
    }

    /** Mixin's log: warnings and errors to standard error, the rest dropped (the start prints only what the host prints). */
    private static final class Log extends LoggerAdapterAbstract {
        Log(String id) { super(id); }

        @Override public String getType() { return "StandInHost"; }
        @Override public void catching(Level level, Throwable t) { this.log(level, "Catching", t); }
        @Override public <T extends Throwable> T throwing(T t) { return t; }

        @Override
        public void log(Level level, String message, Object... params) {
            if (level.compareTo(Level.WARN) <= 0) System.err.println("[" + this.getId() + "/" + level + "] " + new FormattedMessage(message, params).getMessage());
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            if (level.compareTo(Level.WARN) > 0) return;
            System.err.println("[" + this.getId() + "/" + level + "] " + message);
            t.printStackTrace();
        }
    }
}
