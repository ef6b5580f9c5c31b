/*
 * Checks FileHelper and ZipUtil under Robolectric. It covers turning a Uri into a file path for
 * file and content schemes, and encoding a path so a Uri gives it back. It also covers copying a
 * file into a directory, listing files, and unpacking a zip package into a folder. Each test
 * writes its inputs under a TemporaryFolder that JUnit creates before the test and deletes after
 * it, so no test sees another's files. The private helpers write small files and turn names or
 * files into lists that assertEquals can compare in order.
 */
package ht.svbase.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The file rules that opening models rests on: real paths of Uris, copies, listings and unzipping
 * model packages.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/**
	 * A new root directory for every test method, removed with all its contents afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A file manager's provider: answers the file path of any of its Uris. */
	public static class FilesProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "/storage/models" + uri.getPath() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded, so Robolectric keeps it registered for
			// queries.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void realPathOfAUri() {
		Context context = RuntimeEnvironment.getApplication();
		// Registers the provider under the authority files.test, so only content Uris with that
		// authority reach query; the authority nobody below has no provider at all.
		Robolectric.setupContentProvider(FilesProvider.class, "files.test");

		// A file Uri gives its path back unchanged, with the space and the # still in it.
		assertEquals("/sdcard/a b#1.svl", FileHelper.getRealPathFromURI(context, Uri.fromFile(new File("/sdcard/a b#1.svl"))));
		assertEquals("/storage/models/pump.svl",
				FileHelper.getRealPathFromURI(context, Uri.parse("content://files.test/pump.svl")));
		// An authority with no provider, a null Uri and a mailto Uri all give FileHelper.NOTHING
		// instead of throwing.
		assertEquals(FileHelper.NOTHING, FileHelper.getRealPathFromURI(context, Uri.parse("content://nobody/pump.svl")));
		assertEquals(FileHelper.NOTHING, FileHelper.getRealPathFromURI(context, null));
		assertEquals(FileHelper.NOTHING, FileHelper.getRealPathFromURI(context, Uri.parse("mailto:")));
		// what the open command does with a path: encoded, then decoded again
		String path = "/sdcard/a b#1?%.svl";
		// The path holds a space, #, ? and %, which a Uri would otherwise read as a separator,
		// fragment, query or escape. After encodeUnRecognChar, both Uri.decode and parsing then
		// getPath must give the exact original.
		assertEquals(path, Uri.decode(FileHelper.encodeUnRecognChar(path)));
		assertEquals(path, Uri.parse(FileHelper.encodeUnRecognChar(path)).getPath());
	}

	@Test
	public void copiesAndListsFiles() throws Exception {
		File model = write(new File(folder.getRoot(), "in/pump.svl"), "model");
		// The target directory does not exist yet; the copy is still expected to land at
		// target/pump.svl.
		String target = folder.getRoot() + "/sample/download";

		// The copy keeps the source's file name, so in/pump.svl becomes sample/download/pump.svl
		// with the same five bytes.
		assertTrue(FileHelper.copyFile(model.getPath(), target));
		assertArrayEquals("model".getBytes(), FileHelper.getByte(target + "/pump.svl"));
		// A missing source and a directory given as the source both make copyFile return false.
		assertFalse(FileHelper.copyFile(folder.getRoot() + "/in/none.svl", target));
		assertFalse(FileHelper.copyFile(folder.getRoot() + "/in", target));

		write(new File(folder.getRoot(), "in/b/z.svl"), "");
		write(new File(folder.getRoot(), "in/a.xml"), "");
		// getFiles goes into subdirectories: z.svl under in/b is listed, but the directory b
		// itself is not. The lists are compared in order, so the order a.xml, pump.svl, z.svl is
		// part of what is checked.
		assertEquals(names("a.xml", "pump.svl", "z.svl"), names(FileHelper.getFiles(folder.getRoot() + "/in")));
		// A directory that does not exist gives an empty list, not null.
		assertTrue(FileHelper.getFiles(folder.getRoot() + "/none").isEmpty());
	}

	@Test
	public void unzipsAModelPackage() throws Exception {
		File svp = new File(folder.getRoot(), "pump.svp");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(svp));
		// The package holds a file entry, a directory entry whose name ends in / and has no data,
		// and a nested file whose folder has no entry of its own.
		zip.putNextEntry(new ZipEntry("info.xml"));
		zip.write("<Info/>".getBytes());
		zip.putNextEntry(new ZipEntry("views/"));
		zip.putNextEntry(new ZipEntry("models/pump.svl"));
		zip.write("model".getBytes());
		zip.close();
		String target = folder.getRoot() + "/pump";
		// An older, longer info.xml already sits in the target. The check after unzipping shows it
		// is replaced whole, with no old bytes left past the seven new ones.
		write(new File(target, "info.xml"), "old and longer");

		ZipUtil.upZipFile(svp, target);

		assertArrayEquals("<Info/>".getBytes(), FileHelper.getByte(target + "/info.xml"));
		assertArrayEquals("model".getBytes(), FileHelper.getByte(target + "/models/pump.svl"));
		// The directory entry views/ becomes a real directory.
		assertTrue(new File(target, "views").isDirectory());

		File broken = write(new File(folder.getRoot(), "broken.svp"), "not a zip");
		// A file that is not a zip must make upZipFile throw IOException; fail is reached only if
		// it returns normally.
		try {
			ZipUtil.upZipFile(broken, folder.getRoot() + "/broken");
			fail();
		} catch (IOException expected) {
		}
	}

	private static File write(File file, String text) throws IOException {
		// Parent directories are made first, so nested paths such as in/b/z.svl can be written;
		// the file is returned so callers can use it in the same expression.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
		return file;
	}

	/**
	 * Builds the expected name list in the order given.
	 */
	private static List<String> names(String... names) {
		List<String> list = new ArrayList<String>();
		for (String name : names)
			list.add(name);
		return list;
	}

	/**
	 * Keeps only each file's last name component, in the list's order.
	 */
	private static List<String> names(List<File> files) {
		List<String> list = new ArrayList<String>();
		for (File file : files)
			list.add(file.getName());
		return list;
	}
}
