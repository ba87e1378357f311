package dravedor.erp.framework.util;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;

/**
 * Stand-in for the ERP framework's shared executor: tasks run on the common ForkJoinPool.
 */
public class ExecutorServiceUtils {
	public static <T> T invoke(ForkJoinTask<T> task) {
		return ForkJoinPool.commonPool().invoke(task);
	}
}
