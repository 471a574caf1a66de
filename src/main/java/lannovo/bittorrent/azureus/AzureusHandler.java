/*
 * Wraps an embedded Azureus core as a BittorrentHandler. connect starts the core and the global
 * manager that the other methods reach through gm, so it must run first. addFind turns a local
 * path, directory, file-name pattern or numeric id into torrents, and the adds array carries the
 * last found list from one call to the next. Small wrappers route per-torrent commands into
 * executeTorrentMethod, which picks download managers by 'all' or by printed hash and passes each
 * to a TorrentMethod strategy. showTorrents and getAllTorrentSummary both refill the shared
 * torrents list and render its entries through Summary.
 */
package lannovo.bittorrent.azureus;

import com.aelitis.azureus.core.AzureusCore;
import com.aelitis.azureus.core.AzureusCoreFactory;
import com.aelitis.azureus.ui.console.MakeTorrent;

import lannovo.BittorrentHandler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.gudy.azureus2.core3.config.COConfigurationManager;
import org.gudy.azureus2.core3.download.DownloadManager;
import org.gudy.azureus2.core3.download.DownloadManagerStats;
import org.gudy.azureus2.core3.global.GlobalManager;
import org.gudy.azureus2.core3.peer.PEPeerManagerStats;
import org.gudy.azureus2.core3.torrentdownloader.TorrentDownloaderFactory;
import org.gudy.azureus2.core3.util.ByteFormatter;
import org.gudy.azureus2.core3.util.DisplayFormatters;
import org.pf.file.FileFinder;

public class AzureusHandler implements BittorrentHandler {

	private AzureusCore core;
	private GlobalManager gm;
	/**
	 * Scratch list shared by showTorrents and getAllTorrentSummary; each call clears and refills
	 * it from the global manager, so it only reflects the most recent listing.
	 */
	private List torrents = new ArrayList();
	/**
	 * Files found by the last directory or pattern search run in finding mode; a later addFind
	 * with a numeric id picks from it, and a search that finds nothing resets it to null.
	 */
	private File[] adds = null;
	private boolean connected = false;

	/**
	 * The core is created only once, so connecting again after shutdown restarts the same core
	 * object; the global manager is fetched after start, and the torrent downloader is set up with
	 * the configured default save path.
	 */
	public void connect() {
		if(core == null){
			core = AzureusCoreFactory.create();
		}
		core.start();
		gm = core.getGlobalManager();
		TorrentDownloaderFactory.initManager(gm,true,true, COConfigurationManager.getStringParameter("Default save path"));
		connected = true;
	}

	/**
	 * Does nothing if connect was never called; gm keeps its reference after stopping.
	 */
	public void shutdown() {
		if(core!=null){
			core.stop();
			connected = false;
		}
	}

	public boolean isConnected(){
		return connected;
	}


	/**
	 * Always runs in finding mode with subdirectory scanning, so a directory or pattern only
	 * records its matches in adds and returns null; a single existing file, or a numeric id into
	 * the previous matches, is what actually adds a torrent and yields its hash.
	 */
	public String addFind(String torrentSource, String outputDir) throws IOException{
		return addFind(torrentSource, outputDir, true, true);
	}

	private String addFind(String torrentSource, String outputDir, boolean finding, boolean scansubdir) throws IOException{
		String hash = null;
		// A null outputDir falls back to the configured default save path.
		if (outputDir == null){
			outputDir = COConfigurationManager.getDirectoryParameter("Default save path");
		}
		if (!torrentSource.toUpperCase().startsWith("HTTP://")) {
			DownloadManager dm=addLocal(torrentSource,outputDir,scansubdir,finding);
			// A hash is only produced when a manager came back, so lookups that only record
			// matches return null.
			if(dm!=null)
				hash=ByteFormatter.nicePrintTorrentHash(dm.getTorrent(),true);
		} 
		return hash;
	}

	private DownloadManager addLocal(String torrentSource, String outputDir, boolean scansubdir, boolean finding){
		DownloadManager dm = null;
		
		// allow to use local path with tilde
		if (torrentSource.startsWith("~/") || torrentSource.equals("~")) {
			// Example: '~/t/a.torrent' becomes the user home followed by '/t/a.torrent', and a
			// lone '~' becomes the home directory itself.
			torrentSource = System.getProperty("user.home") + torrentSource.substring(1);
		}

		File test = new File(torrentSource);
		/*
		- if the given string is a directory -> takes all torrent-files in there and adds them
		- if the given string is an existing file -> adds it
		- otherwise try input as number (= id) to add file from last "find"-list
		- otherwise try input as filename pattern
		 */
		if (test.exists()) {
			if (test.isDirectory()) {
				// Note: extensions are separated by semicolons. see FileFinder.class
				File[] toadd = FileFinder.findFiles(torrentSource, "*.torrent;*.tor", scansubdir);
				if (toadd != null && toadd.length > 0 ) {
					dm=addFiles(toadd, finding, outputDir);
				} else {
					adds = null;
					System.out.println("> Directory '" + torrentSource + "' seems to contain no torrent files.");
				}
			} else {
				dm=gm.addDownloadManager(torrentSource, outputDir);
				System.out.println("> '" + torrentSource + "' added.");
			}
		} else {
			try {
				// Reached only when the path does not exist; a number is read as an index into the
				// last adds list, so 2 picks adds[2] when adds holds at least three files.
				int id = Integer.parseInt(torrentSource);
				if (adds != null && id >= 0 && adds.length > id) {
					String torrentPath = adds[id].getAbsolutePath();
					dm = gm.addDownloadManager(torrentPath, outputDir);
					System.out.println("> '" + torrentPath + "' added.");
				} else {
					System.out.println("> No such file id '" + id +
					"'. Try to list available files");
				}
			} catch (NumberFormatException nfe) {
				/* given (input) value is no number, now try
				 * if it is a filename-pattern */
				System.err.println("> Id number format error");
				String dirName = test.getParent();
				if (dirName == null) {
					// no explicit reference to a directory
					dirName = ".";
				}
				String filePattern = test.getName();

				File[] files = FileFinder.findFiles(dirName, filePattern, false);
				if (files != null && files.length > 0) {
					dm=addFiles(files, finding, outputDir);
				} else {
					adds = null;
					System.out.println("> No files found. Searched for '" +filePattern+"' in '"+dirName+"'");
				}
			}
		}
		return dm;
	}


	/**
	 * With finding on, the files are only stored in adds and null is returned; otherwise each file
	 * is added and the manager of the last one is returned.
	 */
	private DownloadManager addFiles(File[] toadd, boolean finding, String outputDir){
		DownloadManager dm=null;
		System.out.println("> -----");
		System.out.println("> Found " + toadd.length + " files:");
		if (finding) {
			adds = toadd;
		} else {
			for (int i = 0; i < toadd.length; i++) {
				dm=gm.addDownloadManager(toadd[i].getAbsolutePath(), outputDir);
				System.out.println("> '" + toadd[i].getAbsolutePath() + "' added.");
			}
		}
		System.out.println("> -----");
		return dm;
	}

	public void showTorrents(){

		System.out.println("> -----");
		// Refilled and ordered by Show.TorrentComparator on each call, so the printed numbers
		// follow the sorted position, starting at 1.
		torrents.clear();
		torrents.addAll(gm.getDownloadManagers());
		Collections.sort(torrents, new Show.TorrentComparator());

		if (torrents.isEmpty()) {
			System.out.println("No Torrents");
			System.out.println("> -----");
			return;
		}

		// loop through each torrent
		Iterator torrent = torrents.iterator();
		long totalReceived =0;
		long totalSent =0;
		long totalDiscarded =0;
		int connectedSeeds= 0;
		int connectedPeers = 0;
		int nrTorrent = 0;
		// All three flags are fixed at true, so the complete/incomplete test always passes and
		// only the active-state check below filters.
		boolean bShowOnlyActive = true;
		boolean bShowOnlyComplete = true;
		boolean bShowOnlyIncomplete = true;	
		while (torrent.hasNext()) {
			nrTorrent++;
			DownloadManager dm = (DownloadManager) torrent.next();
			DownloadManagerStats stats =
				dm.getStats();
			boolean bDownloadCompleted = (stats.getDownloadCompleted(false) == 1000);
			boolean bCanShow = bShowOnlyComplete==bShowOnlyIncomplete;
			bCanShow = bCanShow || (bDownloadCompleted && bShowOnlyComplete);
			bCanShow = bCanShow || (!bDownloadCompleted && bShowOnlyIncomplete);
			if (bCanShow && bShowOnlyActive) {
				// active download manager states
				int dmstate = dm.getState();
				// Only managers in one of the five state codes listed in this check are shown; any
				// other state is skipped entirely, including from the totals.
				bCanShow = (dmstate == 60);
				bCanShow = bCanShow || (dmstate == 50);
				bCanShow = bCanShow || (dmstate == 30);
				bCanShow = bCanShow || (dmstate == 5);
				bCanShow = bCanShow || (dmstate == 20);
			}

			if (bCanShow) {
				PEPeerManagerStats ps;
				try {
					// A manager without a peer manager throws here; the exception is caught, and
					// the torrent adds nothing to the totals but is still printed.
					ps = dm.getPeerManager().getStats();
				} catch (Exception e) {
					// if in a queued state, no peer manager exists
					ps = null;
				}

				if (ps != null) {
					totalReceived = totalReceived + dm.getStats().getTotalDataBytesReceived();
					totalSent = totalSent + dm.getStats().getTotalDataBytesSent();
					totalDiscarded = totalDiscarded + ps.getTotalDiscarded();
					connectedSeeds = connectedSeeds + dm.getNbSeeds();
					connectedPeers = connectedPeers + dm.getNbPeers();
				}

				// Numbers below 10 get a leading space so single- and double-digit rows line up.
				if(nrTorrent<10)
					System.out.print(" ");
				System.out.print(nrTorrent + " ");
				System.out.println(Summary.getTorrentSummary(dm));
				System.out.println();
			}
		}	
		// Speeds add data and protocol rates from the global manager across all torrents, while
		// the volume and peer totals cover only the shown torrents that had peer statistics.
		System.out.println("Total Speed (down/up): "
				+ DisplayFormatters.formatByteCountToKiBEtcPerSec(
						gm.getStats().getDataReceiveRate()+gm.getStats().getProtocolReceiveRate()) + " / "				
						+ DisplayFormatters.formatByteCountToKiBEtcPerSec(
								gm.getStats().getDataSendRate()+gm.getStats().getProtocolSendRate()));
		System.out.println("Transferred Volume (down/up/discarded): "
				+DisplayFormatters.formatByteCountToKiBEtc(totalReceived) + " / "
				+DisplayFormatters.formatByteCountToKiBEtc(totalSent) + " / "
				+DisplayFormatters.formatByteCountToKiBEtc(totalDiscarded));
		System.out.println("Total Connected Peers (seeds/peers): " 
				+ connectedSeeds + " / " + connectedPeers);

		System.out.println("> -----");
	}

	/**
	 * Unlike showTorrents, no state filter is applied: every manager in the sorted list yields one
	 * summary, in the same order.
	 */
	public Collection getAllTorrentSummary(){
		Collection ts=new Vector();
		torrents.clear();
		torrents.addAll(gm.getDownloadManagers());
		Collections.sort(torrents, new Show.TorrentComparator());
		// loop through each torrent
		Iterator torrent = torrents.iterator();
		while (torrent.hasNext()) {
			DownloadManager dm = (DownloadManager) torrent.next();
			ts.add(Summary.getTorrentSummary(dm));
		}
		return ts;
	}
	
	/**
	 * Each single-torrent command builds the argument list ['hash', hash] and each *All variant
	 * builds ['all']; executeTorrentMethod consumes these entries from the front.
	 */
	public void remove(String hash){
		List args = new ArrayList();
		args.add("hash");
		args.add(hash);		
		this.executeTorrentMethod(new RemoveMethod(),args);
	}
	public void removeAll(){
		List args = new ArrayList();
		args.add("all");
		this.executeTorrentMethod(new RemoveMethod(),args);
	}
	public void start(String hash){
		List args = new ArrayList();
		args.add("hash");
		args.add(hash);		
		this.executeTorrentMethod(new StartMethod(),args);
	}
	public void startAll(){
		List args = new ArrayList();
		args.add("all");
		this.executeTorrentMethod(new StartMethod(),args);
	}
	public void stop(String hash){
		List args = new ArrayList();
		args.add("hash");
		args.add(hash);		
		this.executeTorrentMethod(new StopMethod(),args);
	}
	public void stopAll(){
		List args = new ArrayList();
		args.add("all");
		this.executeTorrentMethod(new StopMethod(),args);
	}
	public void check(String hash){
		List args = new ArrayList();
		args.add("hash");
		args.add(hash);		
		this.executeTorrentMethod(new CheckMethod(),args);
	}
	public void checkAll(){
		List args = new ArrayList();
		args.add("all");
		this.executeTorrentMethod(new CheckMethod(),args);
	}
	public void queue(String hash){
		List args = new ArrayList();
		args.add("hash");
		args.add(hash);		
		this.executeTorrentMethod(new QueueMethod(),args);
	}
	public void queueAll(){
		List args = new ArrayList();
		args.add("all");
		this.executeTorrentMethod(new QueueMethod(),args);
	}

	public void host(String hash){
		List args = new ArrayList();
		args.add("hash");
		args.add(hash);		
		this.executeTorrentMethod(new HostMethod(),args);
	}
	public void hostAll(){
		List args = new ArrayList();
		args.add("all");
		this.executeTorrentMethod(new HostMethod(),args);
	}
	public void forceStart(String hash){
		List args = new ArrayList();
		args.add("hash");
		args.add(hash);		
		this.executeTorrentMethod(new ForceStartMethod(),args);
	}
	public void forceStartAll(){
		List args = new ArrayList();
		args.add("all");
		this.executeTorrentMethod(new ForceStartMethod(),args);
	}

	/**
	 * Consumes args from the front, first the subcommand and then, for 'hash', the hash value, so
	 * only trailing entries reach performMethod; every caller in this class leaves none.
	 */
	private void executeTorrentMethod(TorrentMethod tm,List args) {
		String name;

		if (!args.isEmpty()) {
			String subcommand = (String) args.remove(0);

			if ("all".equalsIgnoreCase(subcommand)) {
				// Walks a copy of the manager list, so a method that removes managers, as
				// RemoveMethod does, cannot change the sequence being iterated.
				Iterator torrent = new ArrayList(gm.getDownloadManagers()).iterator();
				while (torrent.hasNext()) {
					DownloadManager dm = (DownloadManager) torrent.next();
					if (dm.getDisplayName() == null) {
						name = "?";
					} else {
						name = dm.getDisplayName();
					}
					if(tm.performMethod(core, dm, gm, args))
						System.out.println("> " + tm.getAction() + " Torrent #" + subcommand + " (" + name + ") succeeded.");
					else
						System.out.println("> " + tm.getAction() + " Torrent #" + subcommand + " (" + name + ") failed.");
				}
			} else if ("hash".equalsIgnoreCase(subcommand)) {
				String hash = (String) args.remove(0);
				List torrents = gm.getDownloadManagers();
				if (!torrents.isEmpty()) {
					boolean foundit = false;
					Iterator torrent = torrents.iterator();
					while (torrent.hasNext()) {
						DownloadManager dm = (DownloadManager) torrent.next();
						// Compares against the same printed hash format that addFind returns, so a
						// value obtained there can be passed back unchanged.
						if (!hash.equals(ByteFormatter.nicePrintTorrentHash(dm.getTorrent(), true))) {
							continue;
						}
						if (dm.getDisplayName() == null) {
							name = "?";
						} else {
							name = dm.getDisplayName();
						}
						if(tm.performMethod(core, dm, gm, args))
							System.out.println("> " + tm.getAction() + " Torrent " + hash + " (" + name + ") succeeded.");
						else
							System.out.println("> " + tm.getAction() + " Torrent " + hash + " (" + name + ") failed.");
						foundit = true;
						// Stops at the first match, so at most one torrent is acted on per hash.
						break;
					}

					if (!foundit)
						System.out.println("> Command '" + tm.getCommandName() + "': Hash '" + hash + "' unknown.");
				} else {
					System.out.println("> Command '" + tm.getCommandName() + "': Subcommand '" + subcommand + "' unknown.");
				}
			} else {
				System.out.println("> Incorrect arg, not hash or all case");
			}
		} else {
			System.out.println("> Missing subcommand for '" + tm.getCommandName() + "'");
		}
	}
	/**
	 * Checks that the file or directory exists and that the URL parses, reporting either failure
	 * as IllegalArgumentException with the parse error as cause, then hands MakeTorrent an empty
	 * parameter map.
	 */
	public void makeTorrent(String urlParam, String fileParam){

		Map parameters = new HashMap();


		File f = new File(fileParam);

		if (!f.exists()) {
			throw new IllegalArgumentException(fileParam + " is not a valid file / directory");
		}

		URL url = null;

		try {
			url = new URL(urlParam);
		} catch (Exception e) {
			throw new IllegalArgumentException(urlParam + " is not a valid url", e);
		}

		new MakeTorrent( fileParam, url, parameters);

	}

}
