/*
 * Stand-in for libs3dvserver, the maker's local relay behind com.galnetra.httpserver.HttpServer
 * and com.galnetra.v3dv.V3dv. StartServer listens on 127.0.0.1 on a free port, on its own
 * thread, and answers GET /<Uri-encoded local file path> with that file's bytes (404 when there
 * is none). There is no 3dv decoder here: GetH2643dv answers true for a file the system's
 * decoder reads as it is (an MP4 container: "ftyp" at byte 4), which the relay then serves.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

static int server_fd = -1;
static volatile int port = 0;
static volatile long long bytes_sent = 0;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int hex(char c) {
	if (c >= '0' && c <= '9') return c - '0';
	if (c >= 'a' && c <= 'f') return c - 'a' + 10;
	if (c >= 'A' && c <= 'F') return c - 'A' + 10;
	return -1;
}

/* Decodes %XX escapes in place (Uri.encode leaves no '+' for spaces). */
static void url_decode(char *s) {
	char *out = s;
	for (; *s; s++) {
		if (*s == '%' && hex(s[1]) >= 0 && hex(s[2]) >= 0) {
			*out++ = (char)(hex(s[1]) * 16 + hex(s[2]));
			s += 2;
		} else {
			*out++ = *s;
		}
	}
	*out = 0;
}

static void send_all(int fd, const char *buf, size_t len) {
	while (len > 0) {
		ssize_t n = send(fd, buf, len, MSG_NOSIGNAL);
		if (n <= 0) return;
		bytes_sent += n;
		buf += n;
		len -= (size_t)n;
	}
}

static void *serve_client(void *arg) {
	int fd = (int)(long)arg;
	char req[8192];
	int len = 0;
	while (len < (int)sizeof(req) - 1) {
		ssize_t n = recv(fd, req + len, sizeof(req) - 1 - len, 0);
		if (n <= 0) break;
		len += n;
		req[len] = 0;
		if (strstr(req, "\r\n\r\n")) break;
	}
	req[len] = 0;
	char path[4096];
	FILE *f = NULL;
	if (sscanf(req, "GET /%4095s", path) == 1) {
		url_decode(path);
		f = fopen(path, "rb");
	}
	if (f == NULL) {
		const char *nf = "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
		send_all(fd, nf, strlen(nf));
	} else {
		fseek(f, 0, SEEK_END);
		long size = ftell(f);
		fseek(f, 0, SEEK_SET);
		char head[256];
		int hl = snprintf(head, sizeof(head),
			"HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: %ld\r\nConnection: close\r\n\r\n", size);
		send_all(fd, head, hl);
		char buf[65536];
		size_t n;
		while ((n = fread(buf, 1, sizeof(buf), f)) > 0) send_all(fd, buf, n);
		fclose(f);
	}
	close(fd);
	return NULL;
}

static void *accept_loop(void *arg) {
	int fd = (int)(long)arg;
	for (;;) {
		int client = accept(fd, NULL, NULL);
		if (client < 0) break;
		pthread_t t;
		if (pthread_create(&t, NULL, serve_client, (void *)(long)client) == 0) pthread_detach(t);
		else close(client);
	}
	return NULL;
}

JNIEXPORT jlong JNICALL Java_com_galnetra_httpserver_HttpServer_StartServer(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	if (server_fd < 0) {
		int fd = socket(AF_INET, SOCK_STREAM, 0);
		struct sockaddr_in addr;
		memset(&addr, 0, sizeof(addr));
		addr.sin_family = AF_INET;
		addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
		addr.sin_port = 0;
		socklen_t alen = sizeof(addr);
		pthread_t t;
		if (fd >= 0 && bind(fd, (struct sockaddr *)&addr, sizeof(addr)) == 0 && listen(fd, 16) == 0
				&& getsockname(fd, (struct sockaddr *)&addr, &alen) == 0
				&& pthread_create(&t, NULL, accept_loop, (void *)(long)fd) == 0) {
			pthread_detach(t);
			server_fd = fd;
			port = ntohs(addr.sin_port);
		} else if (fd >= 0) {
			close(fd);
		}
	}
	pthread_mutex_unlock(&lock);
	return server_fd >= 0 ? 1 : 0;
}

JNIEXPORT jlong JNICALL Java_com_galnetra_httpserver_HttpServer_IsRun(JNIEnv *env, jobject self) {
	return server_fd >= 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_galnetra_httpserver_HttpServer_GetPort(JNIEnv *env, jobject self) {
	return port;
}

JNIEXPORT void JNICALL Java_com_galnetra_httpserver_HttpServer_release(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	if (server_fd >= 0) {
		shutdown(server_fd, SHUT_RDWR);
		close(server_fd);
		server_fd = -1;
		port = 0;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL Java_com_galnetra_httpserver_HttpServer_GetDownByte(JNIEnv *env, jobject self) {
	return bytes_sent;
}

JNIEXPORT jlong JNICALL Java_com_galnetra_httpserver_HttpServer_GetHeatByte(JNIEnv *env, jobject self) {
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_galnetra_v3dv_V3dv_GetH2643dv(JNIEnv *env, jobject self, jstring path) {
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = p ? fopen(p, "rb") : NULL;
	char head[8];
	int mp4 = f && fread(head, 1, 8, f) == 8 && memcmp(head + 4, "ftyp", 4) == 0;
	if (f) fclose(f);
	if (p) (*env)->ReleaseStringUTFChars(env, path, p);
	return mp4 ? JNI_TRUE : JNI_FALSE;
}
