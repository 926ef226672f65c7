/*
 * A plain holder that pairs a serialized request with the name of its operation. The no-argument
 * constructor and the setters let it be built empty and filled field by field.
 */
package ru.vallera.mindbox.common;

/**
 * Отложенный запрос: запрос в виде JSON-строки и имя его операции.
 */
public class RequestWithOperation {

	private String request;
	private String operation;

	public RequestWithOperation() {
	}

	public RequestWithOperation(String request, String operation) {
		this.request = request;
		this.operation = operation;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
