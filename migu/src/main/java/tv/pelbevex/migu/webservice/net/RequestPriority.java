package tv.pelbevex.migu.webservice.net;

/**
 * The queue priorities a request can be given; they stand for Volley's Request.Priority of the same name.
 */
public class RequestPriority {

    public enum Priority {
        LOW, IMMEDIATE
    }
}
