/*
 * Tests WebConfigurator reading config.xml together with a plugin folder, and writing a changed
 * setting back to disk. Each test copies the project's config.xml into a temporary folder, so the
 * file under src/main/webapp is never written.
 */
package com.ixretia.web;

import static org.junit.Assert.assertEquals;

import com.ixretia.web.config.Configuration;
import com.ixretia.web.config.WebConfigurator;
import com.ixretia.web.util.WebResourceBundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WebConfigurator with a plugin folder, and flushConfiguration.
 */
public class WebConfiguratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pluginTasksWebBeanConfigsAndBundlesJoin() throws Exception {
        File root = folder.getRoot();
        // The path is relative to the working directory, so the test must run from the project
        // root.
        String config = new String(Files.readAllBytes(Paths.get("src/main/webapp/config.xml")), StandardCharsets.UTF_8);
        Files.write(new File(root, "config.xml").toPath(), TestTasks.config(config).getBytes(StandardCharsets.UTF_8));
        new File(root, "plugins").mkdir();
        Files.write(new File(root, "plugins/extra.xml").toPath(), ("<plugins><plugin name='extra' resourceBundle='com/ixretia/web/plugin'>"
                + "<task taskId='ptask' className='com.ixretia.web.TestTasks$Caller' caption='Plugin task'/>"
                + "<webBeanConfig><webBean beanId='menu'><action type='addItem'>"
                + "<property propertyName='beanName' value='p'/></action></webBean></webBeanConfig>"
                + "</plugin></plugins>").getBytes(StandardCharsets.UTF_8));
        // A second plugin with only an empty webBeanConfig; the menu's action count below is still
        // 2, so it adds none.
        Files.write(new File(root, "plugins/absent.xml").toPath(),
                "<plugins><plugin name='absent' resourceBundle='com/ixretia/web/absent'><webBeanConfig/></plugin></plugins>".getBytes(StandardCharsets.UTF_8));

        WebConfigurator wc = WebConfigurator.getInstance(root.getPath(), "config.xml", "plugins", "config", "web", Configuration.class);

        TaskDispatcher dispatcher = TaskDispatcher.getInstance(wc);
        assertEquals("extra", dispatcher.getTaskPluginName("ptask"));
        assertEquals("Plugin task", dispatcher.getTaskCaption("ptask"));
        wc.initializeWebBeanConfigurator();
        // The 2 actions are MENU's addItem plus the extra plugin's.
        assertEquals(2, wc.getWebBeanConfigurator().getWebBeanConfig("menu").getAction().length);
        ((Configuration) wc.getConfiguration()).getWebFramework().setResourceBundleClass("com.ixretia.web.util.Bundle");
        WebResourceBundle bundle = WebResourceBundle.getInstance((Configuration) wc.getConfiguration());
        bundle.initPluginsResourceBundle(wc);
        // main.name_C comes from the plugin's bundle, while main.age_C falls through to the base
        // bundle.
        assertEquals("Name from the plugin", bundle.getString("main.name_C"));
        assertEquals("Age", bundle.getString("main.age_C"));
    }

    @Test
    public void flushConfigurationSavesAChangedSetting() throws Exception {
        File root = folder.getRoot();
        Files.copy(Paths.get("src/main/webapp/config.xml"), new File(root, "config.xml").toPath());
        WebConfigurator wc = WebConfigurator.getInstance(root.getPath(), "config.xml", Configuration.class);

        ((Configuration) wc.getConfiguration()).getWebFramework().setUrl("/changed");
        wc.flushConfiguration();

        // A fresh WebConfigurator on the same file, so the value is read from disk.
        Configuration reread = (Configuration) WebConfigurator.getInstance(root.getPath(), "config.xml", Configuration.class).getConfiguration();
        assertEquals("/changed", reread.getWebFramework().getUrl());
        // Settings that were not changed survive the write; the default LAF stays 2.
        assertEquals(2, reread.getWebFramework().getLookAndFeels().getDefault());
    }
}
