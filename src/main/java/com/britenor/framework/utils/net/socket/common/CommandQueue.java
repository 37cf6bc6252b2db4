/*
 * Process-wide request scheduler built on two static collections, a blocking queue of waiting
 * requests and a list of requests in flight. addQueue drops any request that isEqual matches
 * against either collection. SendThread takes requests from the queue and lists each one while it
 * is being sent. checkProcessingCommand re-queues or times out the entries that are still listed.
 */
package com.britenor.framework.utils.net.socket.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CommandQueue {
	private static BlockingQueue<RequestCommand> waitingCommand = new LinkedBlockingQueue<RequestCommand>();
	private static List<RequestCommand> processingCommand = new ArrayList<>();

	public static void addQueue(RequestCommand reqCommand) {
		boolean isExist = false;
		synchronized (waitingCommand) {
			Iterator<RequestCommand> existCommandIter = waitingCommand
					.iterator();
			while (existCommandIter.hasNext()) {
				RequestCommand existCommand = existCommandIter.next();
				isExist = reqCommand.isEqual(existCommand);
				if (isExist) {
					break;
				}
			}
		}
		if (!isExist) {
			synchronized (processingCommand) {
				for (int i = 0; i < processingCommand.size(); i++) {
					RequestCommand existCommand = processingCommand.get(i);
					isExist = reqCommand.isEqual(existCommand);
					if (isExist) {
						break;
					}
				}
			}
		}
		if (!isExist) {
			waitingCommand.add(reqCommand);
		}
	}

	/**
	 * Blocks the caller until a request is waiting.
	 */
	public static RequestCommand getCommand() throws Exception {
		return waitingCommand.take();
	}

	public static void addProcessingCommand(RequestCommand reqCommand) {
		processingCommand.add(reqCommand);
	}

	public static void removeProcessCommand(RequestCommand reqCommand) {
		synchronized (processingCommand) {
			processingCommand.remove(reqCommand);
		}
	}

	public static void checkProcessingCommand() {
		synchronized (processingCommand) {
			// Walks backwards so that remove(i) does not shift entries not yet visited. Each entry
			// is removed before addQueue so that its own in-flight copy does not count as a
			// duplicate. A timed-out request gets code 107, the same code TcpConnection reports on
			// a socket timeout.
			for (int i = processingCommand.size() - 1; i >= 0; i--) {
				RequestCommand reqCommand = processingCommand.get(i);
				if (reqCommand.isNeedResendCommand()) {
					processingCommand.remove(i);
					addQueue(reqCommand);
				} else if (reqCommand.isTimeout()) {
					reqCommand.timeout(107);
					processingCommand.remove(i);
				}
			}

		}
	}
}
