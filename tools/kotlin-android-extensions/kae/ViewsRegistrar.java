package kae;

/**
 * Registers the Kotlin Android Extensions (synthetic views, Parcelize) with the unshaded
 * kotlin-compiler that kotlin-maven-plugin runs; the published plugin jar targets the
 * embeddable compiler, so the build relocates it and compiles this registrar beside it.
 */
public final class ViewsRegistrar implements org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar {
  @Override public void registerProjectComponents(com.intellij.mock.MockProject project,
      org.jetbrains.kotlin.config.CompilerConfiguration c) {
    var k = org.jetbrains.kotlin.android.synthetic.AndroidConfigurationKeys.INSTANCE;
    var f = c.get(k.getFEATURES());
    var r = org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar.Companion;
    if (f == null || f.contains(org.jetbrains.kotlin.android.synthetic.AndroidExtensionsFeature.PARCELIZE))
      r.registerParcelExtensions(project);
    if (f == null || f.contains(org.jetbrains.kotlin.android.synthetic.AndroidExtensionsFeature.VIEWS))
      r.registerViewExtensions(c, "true".equals(c.get(k.getEXPERIMENTAL())), project);
  }
}
