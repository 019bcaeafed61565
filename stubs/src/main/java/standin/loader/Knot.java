/*
 * Stand-in for Fabric Loader, which can't be had here. As the system class loader it defines the
 * game's and the mods' classes (class folders; jars and this package stay with the parent) itself,
 * through Mixin's transformer. Before the first of them it launches the mods: it hands the mixin
 * configs named by each fabric.mod.json to Mixin, moves Mixin to its default phase, then creates
 * each main entrypoint through this loader and calls onInitialize.
 */
package standin.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class Knot extends ClassLoader {
	private boolean launched;
	private IMixinTransformer transformer;

	public Knot(ClassLoader parent) {
		super(parent);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		URL url = getParent().getResource(name.replace('.', '/') + ".class");
		if (url == null || !"file".equals(url.getProtocol()) || name.startsWith(Knot.class.getPackageName() + ".")) {
			return super.loadClass(name, resolve);
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null) {
				return loaded;
			}
			launch();
			try (InputStream in = url.openStream()) {
				byte[] bytes = in.readAllBytes();
				if (transformer != null) {
					bytes = transformer.transformClassBytes(name, name, bytes);
				}
				return defineClass(name, bytes, 0, bytes.length);
			} catch (IOException e) {
				throw new ClassNotFoundException(name, e);
			}
		}
	}

	private void launch() {
		if (launched) {
			return;
		}
		launched = true;
		try {
			List<JsonObject> mods = new ArrayList<>();
			for (URL url : Collections.list(getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(new JsonParser().parse(reader).getAsJsonObject());
				}
			}
			MixinBootstrap.init();
			for (JsonObject mod : mods) {
				for (JsonElement config : mod.getAsJsonArray("mixins")) {
					Mixins.addConfiguration(config.getAsString());
				}
			}
			transformer = ((KnotMixinService) MixinService.getService()).startDefaultPhase();
			for (JsonObject mod : mods) {
				for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
					// Called by reflection: ModInitializer is defined by this loader, not by the parent
					// that loaded this class.
					Object initializer = loadClass(entrypoint.getAsString()).getConstructor().newInstance();
					initializer.getClass().getMethod("onInitialize").invoke(initializer);
				}
			}
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("The mods failed to load", e);
		}
	}
}
