/*
 * Writes the ORMLite table config for the classes array held by DatabaseConfigUtil and checks that
 * it equals the committed res/raw file.
 */
package com.pelnevex.gwptrial;

import static org.junit.Assert.assertEquals;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.pelnevex.gwptrial.config.DatabaseConfigUtil;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Job 15: DatabaseConfigUtil's classes give back the committed table config. */
public class OrmLiteConfigTest {

	/**
	 * Removes the text of the "# generated on" line so that the timestamp it carries cannot cause
	 * a mismatch.
	 */
	private static String senzaData(String config) {
		return config.replaceFirst("# generated on [^\\n]*", "");
	}

	@Test
	public void committedConfigMatchesTheEntityClasses() throws Exception {
		// The field is private and static, hence setAccessible and get(null).
		Field classes = DatabaseConfigUtil.class.getDeclaredField("classes");
		classes.setAccessible(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OrmLiteConfigUtil.writeConfigFile(out, (Class<?>[]) classes.get(null));

		// The relative path resolves against the working directory in which the tests run.
		String committed = new String(Files.readAllBytes(Paths.get("src/main/res/raw/ormlite_config.txt")),
				StandardCharsets.UTF_8);
		assertEquals(senzaData(committed), senzaData(out.toString("UTF-8")));
	}
}
