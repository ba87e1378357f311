/*
 * Runs the designer's static lifecycle. start sets the base directory property, prepares a fresh
 * temp folder, registers objects and loads the model. stop closes the database, destroys the model
 * manager and clears the container. reloadGOT reinitializes the model. One static State field is
 * written only inside synchronized methods and decides which calls are allowed. A failure while
 * loading or reloading ends in stop, which leaves the state STOPPED.
 */
package dravedor.designer.core;

import dravedor.designer.got.GOTManager;
import dravedor.designer.reference.RefEntityReferenceUniformityHelp;
import dravedor.designer.services.GOTService;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.util.FileUtils;

import info.dravedor.got.database.Database;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * DravedorDesigner启动类
 *
 */
public class DesignerServer {
	/**
	 * start is accepted only in UNSTART or STOPPED, and STARTING blocks another load or reload.
	 */
	public enum State {
		UNSTART,
		STARTING,
		STARTED,
		STOPPING,
		STOPPED
	}
	
	private static final Logger log = Logger.getLogger(DesignerServer.class);
	
	private static State state = State.UNSTART;
	
	public static synchronized void start(File dravedorDir) {
		if (state != State.UNSTART && state != State.STOPPED) {
			throw new ERPException(ERPExceptionType.WARN, "GognqiDesigner状态错误，无法启动："+state.name());
		}
		if (!dravedorDir.isDirectory()||!dravedorDir.exists()) {
			throw new ERPException("无效的GongqiDir目录："+dravedorDir.getAbsolutePath());
		}
		System.setProperty("g3.dir", dravedorDir.getAbsolutePath());
		
		// Each start removes any existing entry with this name, whether a directory or a file, so
		// the run begins with an empty folder.
		File tmpDir = new File(System.getProperty("java.io.tmpdir"), "DravedorDesigner");
		try {
			if (tmpDir.exists()) {
				if (tmpDir.isDirectory()) {
					FileUtils.deleteDirectory(tmpDir);
				} else {
					tmpDir.delete();
				}
			}
		} catch (IOException e) {
			log.warn(String.format("删除临时目录出现错误：%s", tmpDir.getAbsolutePath()), e);
			// When the old folder cannot be removed, a random UUID name gives this run a fresh
			// folder instead.
			tmpDir = new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID().toString());
			log.warn("临时目录由于删除错误，本次运行临时工作目录设置为："+tmpDir.getAbsolutePath());
		}
		tmpDir.mkdirs();
		FileUtils.setTempDirectory(tmpDir);
		
		System.setProperty("druid.mysql.usePingMethod", "false");
		
		// Any Throwable here, including one wrapped by loadGOT, calls stop so the state ends
		// STOPPED and start may be tried again; the error is then rethrown.
		try {
			DesignerManager.registerObjects();
			loadGOT();
		} catch (Throwable ex) {
			stop();
			throw ex;
		}
	}
	
	/**
	 * Sets STARTING, then loads Resolver, initializes GOTManager and checks entity references in
	 * that order. STARTED is set only after all three succeed; otherwise the state stays STARTING
	 * until the caller runs stop.
	 */
	private static synchronized void loadGOT() {
		if (state == State.STARTED) {
			return;
		}
		if (state == State.STARTING) {
			throw new ERPException(ERPExceptionType.WARN, "GOT正在加载中，不能重复加载");
		} else {
			state = State.STARTING;
			try {
				// initialize Resolver
				log.info("Resolver loading...");
				Resolver.load();
				
				GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
				
				// initialize GOT
				log.info("GOTModel initialize...");
				gotManager.initialize();
				
				//检查实体关联关系
				RefEntityReferenceUniformityHelp.checkAll();
				
				state = State.STARTED;
			} catch (Throwable e) {
				log.error("DravedorDesigner启动出错", e);
				throw new ERPException("Designer启动错误", e);
			} finally {
				System.gc();
			}
		}
	}

	/**
	 * Returns at once when already STOPPED. The finally block marks STOPPED even if a cleanup step
	 * throws; that exception still propagates and the closing log line is skipped.
	 */
	public static synchronized void stop() {
		if (state == State.STOPPED) {
			return;
		}
		state = State.STOPPING;
		try {
			if (ObjectContainer.getInstance(Database.class)!=null) {
				ObjectContainer.getInstance(Database.class).close();
			}
			GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
			gotManager.destroy();
			
			ObjectContainer.clear("6F9619FF-8B86-D011-B42D-00C04FC964FF");
		}finally {
			state = State.STOPPED;
		}
		log.info("DravedorDesigner关闭");
	}
	
	/**
	 * Runs from any state except STARTING and skips Resolver.load. A failure calls stop, so the
	 * designer then has to be started again with start.
	 */
	public static synchronized void reloadGOT() {
		if (state == State.STARTING) {
			throw new ERPException(ERPExceptionType.WARN, "GOT正在加载中，不能重复加载");
		} else {
			state = State.STARTING;
			try {
				// LOAD GOT
				log.info("GOT重新加载loading...");
				GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
				gotManager.initialize();
				
				//检查实体关联关系
				if (!ObjectContainer.getInstance(GOTService.class).isSafeMode()) {
					RefEntityReferenceUniformityHelp.checkAll();
				}
				
				if (ObjectContainer.getInstance(GOTService.class).isSafeMode()) {
					log.info("G0T重新加载完成，但存在问题，以[安全模式]启动!!!");
				} else {
					log.info("GOT重新加载完成!!!");
				}
				
				state = State.STARTED;
			} catch (Throwable e) {
				log.error("GOT重新加载出错", e);
				stop();
				throw new ERPException(ERPExceptionType.WARN, e);
			}
		}
	}

	public static State getState() {
		return state;
	}
	
	/**
	 * Throws in every state except STARTED, including while a reload is running.
	 */
	public static Map<String,Object> getErrors(){
		if (state != State.STARTED) {
			throw new ERPException(String.format("Designer未启动完成，无法获取错误信息：%s", state.name()));
		}
		GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
		return gotManager.getErrors();
	}
	
	public static boolean isError(){
		GOTManager gotManager = ObjectContainer.getInstance(GOTManager.class);
		return gotManager.hasSafeMode();
	}
	
	/**
	 * Matches names starting with act_ or ACT_. Arrays.asList makes the list fixed-size, so add or
	 * remove throw.
	 */
	public static Collection<String> db_ignoreRegexs = Arrays.asList("act_.*","ACT_.*");
}
